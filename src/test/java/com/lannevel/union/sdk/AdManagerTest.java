/*
 * Loads single waterfall entries through AdManager.load and checks the ad kind, unit, source,
 * price and validity each vat gives. It then drives AdPreloader.preload to check that it fills the
 * reward and full-screen caches, keeps the best price first, stops when a cache is full or a load
 * is running, and recovers after failed loads. The networks' static price, ecpm and noFill fields
 * decide how each load turns out; tearDown sets price and ecpm back to 1000 and clears the loading
 * flag. Every listener result goes into one of three lists.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.adloader2.AdManager;
import com.lannevel.union.sdk.adloader2.AdPreloader;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** AdManager.load for the settings' bso entries of each vat, and AdPreloader.preload filling the caches. */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    private final List<UnionRewardVideoAd> rewardAds = new ArrayList<>();
    private final List<UnionFullScreenVideoAd> fullScreenAds = new ArrayList<>();
    private final List<Integer> errors = new ArrayList<>();

    private final UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            errors.add(code);
        }

        @Override
        public void onLoad(UnionRewardVideoAd ad) {
            rewardAds.add(ad);
        }
    };

    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            errors.add(code);
        }

        @Override
        public void onLoad(UnionFullScreenVideoAd ad) {
            fullScreenAds.add(ad);
        }
    };

    @Before
    public void setUp() {
        UnionTestSupport.start();
        Robolectric.buildActivity(Activity.class).setup();
        // loading is cleared before each test because preload does nothing while it is set, as the
        // end of preloadStopsWhenACacheIsFullOrALoadIsUnderway shows.
        AdPreloader.loading = false;
    }

    @After
    public void tearDown() {
        GDTAdSdk.ecpm = 1000;
        TTAdSdk.price = 1000;
        AdPreloader.loading = false;
    }

    /**
     * Returns the first entry in the slot's list with the given vat, and fails the test if the
     * slot has none.
     */
    private static AdSetting.Data.As.Wf.Bso bso(long slotId, String vat) {
        for (AdSetting.Data.As.Wf.Bso bso : AdTool.getAdTool().getAdxManager().getDsoList(slotId)) {
            if (vat.equals(bso.getVat())) {
                return bso;
            }
        }
        throw new AssertionError("no bso of vat " + vat + " in slot " + slotId);
    }

    private void load(long slotId, AdSetting.Data.As.Wf.Bso bso) throws InterruptedException {
        AdManager.load(new UnionAdSlot.Builder().setSlotId(slotId).build(), bso, rewardListener, fullScreenListener);
        // Waits for the first result of any kind, so a load that ends in an error also ends the
        // wait.
        UnionTestSupport.await(() -> rewardAds.size() + fullScreenAds.size() + errors.size() > 0);
    }

    @Test
    public void rwEntryLoadsRewardAdAtTheNetworksPrice() throws InterruptedException {
        // The ad's cpm must be this price divided by 100 with two decimals: 2345 gives "23.45".
        TTAdSdk.price = 2345;
        AdSetting.Data.As.Wf.Bso rw = bso(2003, "rw");
        load(2003, rw);
        assertEquals(1, rewardAds.size());
        assertTrue(fullScreenAds.isEmpty());
        assertEquals(rw.getId(), rewardAds.get(0).getAdInfo().source);
        assertEquals(rw.getSi(), rewardAds.get(0).getAdInfo().unitId);
        assertEquals("23.45", rewardAds.get(0).getCpm());
        assertEquals(rw.getVt(), rewardAds.get(0).getAdInfo().validTime);
    }

    @Test
    public void fsFrwAndSrwEntriesLoadFullScreenAds() throws InterruptedException {
        // The entries are loaded one after another. An ecpm of 1500 must come back as "15.00", and
        // fullScreenAds is cleared each round so that index 0 is the current entry's ad.
        GDTAdSdk.ecpm = 1500;
        long[] slots = {2003, 1005, 1003};
        String[] vats = {"fs", "frw", "srw"};
        for (int i = 0; i < vats.length; i++) {
            fullScreenAds.clear();
            AdSetting.Data.As.Wf.Bso bso = bso(slots[i], vats[i]);
            load(slots[i], bso);
            assertEquals(vats[i], 1, fullScreenAds.size());
            assertEquals(vats[i], bso.getSi(), fullScreenAds.get(0).getAdInfo().unitId);
            assertEquals(vats[i], bso.getId(), fullScreenAds.get(0).getAdInfo().source);
            assertEquals(vats[i], "15.00", fullScreenAds.get(0).getCpm());
        }
        assertTrue(rewardAds.isEmpty());
        assertTrue(errors.isEmpty());
    }

    @Test
    public void noFillReachesTheListener() throws InterruptedException {
        // With no fill, the load must reach onError exactly once and produce no ad.
        TTAdSdk.noFill = true;
        load(2003, bso(2003, "rw"));
        assertEquals(1, errors.size());
        assertTrue(rewardAds.isEmpty());
    }

    @Test
    public void preloadFillsBothCachesFromTheOtherSlot() throws InterruptedException {
        // A single preload must put one ad in each cache, taken from slot 2003's rw and fs units,
        // and clear loading once it is done.
        AdPreloader.preload();
        UnionTestSupport.await(() -> AdCache.rewardAdCache.size() == 1 && AdCache.fullScreenAdCache.size() == 1);
        assertEquals(bso(2003, "rw").getSi(), AdCache.rewardAdCache.get(0).getAdInfo().unitId);
        assertEquals(bso(2003, "fs").getSi(), AdCache.fullScreenAdCache.get(0).getAdInfo().unitId);
        assertTrue(!AdPreloader.loading);
    }

    @Test
    public void preloadKeepsTheCachesBestFirst() throws InterruptedException {
        // A reward ad the app loaded at its waterfall price is cached; the preloaded one, which
        // has no price of its own (counts 0), goes behind it.
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(1001).build(), rewardListener);
        UnionTestSupport.await(() -> rewardAds.size() == 1);
        UnionRewardVideoAd best = rewardAds.get(0);
        assertTrue(Double.parseDouble(best.getCpm()) > 0);
        AdCache.rewardAdCache.add(best);
        // The preloaded ad has no price, so preload must add it behind the priced ad already in
        // the cache, not ahead of it.
        AdPreloader.preload();
        UnionTestSupport.await(() -> AdCache.rewardAdCache.size() == 2);
        assertEquals(best, AdCache.rewardAdCache.get(0));
        // The ad added by the preload reports a null cpm.
        assertNull(AdCache.rewardAdCache.get(1).getCpm());
    }

    @Test
    public void preloadStopsWhenACacheIsFullOrALoadIsUnderway() throws InterruptedException {
        // max is the cache size the settings give slot 2003.
        int max = AdTool.getAdTool().getAdxManager().getVivoMultiCacheSize(2003);
        // The reward cache keeps one ad of its one unit; the full-screen cache fills up.
        for (int i = 0; i < max; i++) {
            // The preloads run one at a time: the test waits for loading to clear before starting
            // the next.
            AdPreloader.preload();
            UnionTestSupport.await(() -> !AdPreloader.loading);
        }
        UnionTestSupport.await(() -> AdCache.fullScreenAdCache.size() == max);
        assertEquals(max, AdCache.fullScreenAdCache.size());
        // The reward cache is emptied while the full-screen cache is full, and preload must still
        // load nothing: one full cache is enough to stop it.
        AdCache.rewardAdCache.clear();
        AdPreloader.preload();
        // Runs everything posted to the main looper, so any preload that had started would already
        // have reached the caches before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdCache.rewardAdCache.isEmpty());

        AdCache.fullScreenAdCache.clear();
        // Both caches are now empty, so only the loading flag can be what stops this preload.
        AdPreloader.loading = true;
        AdPreloader.preload();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AdCache.rewardAdCache.isEmpty());
        assertTrue(AdCache.fullScreenAdCache.isEmpty());
    }

    @Test
    public void failedPreloadDoesNotBlockTheNext() throws InterruptedException {
        // Every network fails the first preload; the test then checks that loading was cleared and
        // that a second preload, once fill is back, fills both caches.
        GDTAdSdk.noFill = TTAdSdk.noFill = true;
        AdPreloader.preload();
        UnionTestSupport.await(() -> !AdPreloader.loading);
        assertTrue(AdCache.rewardAdCache.isEmpty());
        GDTAdSdk.noFill = TTAdSdk.noFill = false;
        AdPreloader.preload();
        UnionTestSupport.await(() -> AdCache.rewardAdCache.size() == 1 && AdCache.fullScreenAdCache.size() == 1);
        assertEquals(1, AdCache.rewardAdCache.size());
    }

    @Test
    public void preloadWithoutADsoListLoadsNothing() {
        // With no dso list, preload must return at once without loading. The flag is cleared in
        // finally so it does not carry into later tests if the call throws.
        LiquidAdManager.noDsoList = true;
        try {
            AdPreloader.preload();
        } finally {
            LiquidAdManager.noDsoList = false;
        }
        assertTrue(AdCache.rewardAdCache.isEmpty() && AdCache.fullScreenAdCache.isEmpty() && !AdPreloader.loading);
    }
}
