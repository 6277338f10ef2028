/*
 * Drives reward video slot 1001 through AdUnionTool.loadRewardVideoAd and checks which entry
 * fills, what a show reports, and the refill into AdCache.rewardVideoAds that a close triggers.
 * Its waterfall runs gdt 30, tt 28, ks 26, ssp 24, smb 22, noah 20, op 18, with adx last. Setting
 * noFill on the SDK classes moves the answer down that list. load returns a list that fills later;
 * loadAd waits for it and requires exactly one ad. Each test calls UnionTestSupport.start() first.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.heytap.msp.mobad.api.MobAdManager;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.union.sdk.adapter.RewardVideoAdLoader;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.noah.api.NoahSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Reward video (slot 1001) through the app's entry: waterfall, show, refill, no-fill fallbacks. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    static final long SLOT = 1001;

    /** Loads slot 1001 the app's way; the returned list gets "load <source>" or "error <code>". */
    static List<Object> load(long slotId) {
        final List<Object> events = new ArrayList<>();
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(slotId).build(),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        events.add(ad);
                    }
                });
        return events;
    }

    static UnionRewardVideoAd loadAd(long slotId) throws InterruptedException {
        final List<Object> events = load(slotId);
        UnionTestSupport.await(() -> !events.isEmpty());
        // Exactly one answer, and it must be an ad; a later error would also be counted if it came
        // before this check.
        assertEquals(1, events.size());
        assertTrue("expected an ad, got " + events, events.get(0) instanceof UnionRewardVideoAd);
        return (UnionRewardVideoAd) events.get(0);
    }

    @Test
    public void loadsFromFirstNetworkShowsRewardsClosesAndRefills() throws Exception {
        UnionTestSupport.start();
        UnionRewardVideoAd ad = loadAd(SLOT);
        assertEquals("gdt", ad.getAdInfo().source);
        assertEquals("30", ad.getAdInfo().cpm);
        showsRewardsClosesAndRefills(ad);
    }

    @Test
    public void aTtAdShownThroughItsForwarderAlsoRefillsOnClose() throws Exception {
        UnionTestSupport.start();
        GDTAdSdk.noFill = true;
        UnionRewardVideoAd ad = loadAd(SLOT);
        assertEquals("tt", ad.getAdInfo().source);
        showsRewardsClosesAndRefills(ad);
    }

    private static void showsRewardsClosesAndRefills(UnionRewardVideoAd ad) throws InterruptedException {
        // The ad came from the waterfall, not the cache, so the slot's cache must be empty before
        // the show.
        assertTrue(AdCache.rewardVideoAds.get(SLOT) == null || AdCache.rewardVideoAds.get(SLOT).isEmpty());

        final List<String> events = new ArrayList<>();
        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdVideoBarClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onVideoError() { events.add("video error"); }
            public void onSkippedVideo() { events.add("skip"); }
            public void onRewardVerify(boolean verified, int rewardType, int amount, String extra) { events.add("reward " + verified); }
        });
        ad.showRewardVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        // Waits for the close and for the refill together, because the refill lands after the
        // close.
        UnionTestSupport.await(() -> events.contains("close")
                && AdCache.rewardVideoAds.get(SLOT) != null && !AdCache.rewardVideoAds.get(SLOT).isEmpty());
        assertEquals(Arrays.asList("show", "complete", "reward true", "close"), events);

        // The close refilled the slot from its waterfall; the next load is served from that cache.
        UnionRewardVideoAd cached = AdCache.rewardVideoAds.get(SLOT).get(0);
        assertEquals(ad.getAdInfo().source, cached.getAdInfo().source);
        // The refill is a new ad from the same source, and the next loadAd returns that very
        // instance, showing the cache is served before any waterfall.
        assertTrue(ad != cached);
        assertTrue(loadAd(SLOT) == cached);
    }

    @Test
    public void eachNetworkAtNoFillHandsOnToTheNext() throws Exception {
        UnionTestSupport.start();
        // The waterfall of 1001 in its order; each load after a no-fill switch lands one further
        // (adx, the last, is AdxLoaderTest's).
        Runnable[] noFill = {
                () -> GDTAdSdk.noFill = true, () -> TTAdSdk.noFill = true, () -> KsAdSDK.noFill = true,
                () -> BDAdConfig.noFill = true, () -> WindAds.noFill = true, () -> NoahSdk.noFill = true};
        String[] next = {"tt", "ks", "ssp", "smb", "noah", "op"};
        // Each step is one entry lower on the waterfall, 2 below the one before.
        String[] cpm = {"28", "26", "24", "22", "20", "18"};
        for (int i = 0; i < noFill.length; i++) {
            noFill[i].run();
            UnionRewardVideoAd ad = loadAd(SLOT);
            assertEquals(next[i], ad.getAdInfo().source);
            assertEquals(cpm[i], ad.getAdInfo().cpm);
        }
    }

    @Test
    public void everyNetworkAtNoFillGivesOneError() throws Exception {
        UnionTestSupport.start();
        // All eight networks of 1001, adx included (LiquidAdManager), give no fill.
        GDTAdSdk.noFill = TTAdSdk.noFill = KsAdSDK.noFill = BDAdConfig.noFill = WindAds.noFill = NoahSdk.noFill
                = MobAdManager.noFill = LiquidAdManager.noFill = true;
        final List<Object> events = load(SLOT);
        UnionTestSupport.await(() -> !events.isEmpty());
        // Late answers get half a second to come in: there must be no second one.
        final long end = System.currentTimeMillis() + 500;
        UnionTestSupport.await(() -> System.currentTimeMillis() > end);
        // The single error carries adx's no-fill code, the last entry's own error.
        assertEquals(Arrays.<Object>asList("error " + LiquidAdManager.NO_FILL_CODE), events);
    }

    @Test
    public void aLoaderWithoutABarrierLoadsItsWaterfall() throws Exception {
        UnionTestSupport.start();
        final List<Object> events = new ArrayList<>();
        AdRequestConfig config = AdRequestConfig.create(true, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                events.add(ad.getAdInfo().source);
            }
        }, null, null, null);
        // No barrier, so the loader runs alone; it must still reach gdt first.
        RewardVideoAdLoader loader = new RewardVideoAdLoader(new UnionAdSlot.Builder().setSlotId(SLOT).build(), config,
                AdTool.getAdTool().getAdxManager().getWaterfall(SLOT), null, null);
        config.loader = loader;
        loader.loadAd("");
        UnionTestSupport.await(() -> !events.isEmpty());
        assertEquals(Arrays.<Object>asList("gdt"), events);
    }

    @Test
    public void anSmbRequestBeforeSmbStartsHandsTheWaterfallOn() throws Exception {
        UnionTestSupport.start();
        // smb's init answer is in; then smb is taken back to before it.
        UnionTestSupport.await(() -> true);
        FullScreenVideoTest.setStarted(SigmobAdapter.class, false);
        try {
            // gdt, tt, ks and ssp give no fill and smb is marked not started, so noah at 20
            // answers.
            GDTAdSdk.noFill = TTAdSdk.noFill = KsAdSDK.noFill = BDAdConfig.noFill = true;
            assertEquals("noah", loadAd(SLOT).getAdInfo().source);
        } finally {
            FullScreenVideoTest.setStarted(SigmobAdapter.class, true);
        }
    }
}
