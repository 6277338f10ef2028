/*
 * Puts three loaded full-screen ads in the slot's list of each AdCache map: a fresh ad of the kind
 * that map keeps, an expired ad of that kind, and an ad of the other kind. Each AdCacheCleaner
 * purge must then leave only the fresh ad. setUp gets the ads from real loads of slot 2003's fs
 * entry, and fill rewrites their cacheType and validTime fields in place.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.adloader2.AdCacheCleaner;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.adloader2.AdManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** AdCacheCleaner: expired ads, and ads of another cache kind, leave the slot's cache. */
@RunWith(RobolectricTestRunner.class)
public class AdCacheCleanerTest {
    private static final long SLOT = 2003;

    private final List<UnionFullScreenVideoAd> loaded = new ArrayList<>();

    @Before
    public void setUp() throws InterruptedException {
        UnionTestSupport.start();
        Robolectric.buildActivity(Activity.class).setup();
        // The last fs entry in the slot's list wins; if there is none, fs stays null and null is
        // passed to load.
        AdSetting.Data.As.Wf.Bso fs = null;
        for (AdSetting.Data.As.Wf.Bso bso : AdTool.getAdTool().getAdxManager().getDsoList(SLOT)) {
            if ("fs".equals(bso.getVat())) {
                fs = bso;
            }
        }
        // Three loads, and setUp waits until all three ads have arrived, so fill can use indexes 0
        // to 2.
        for (int i = 0; i < 3; i++) {
            AdManager.load(new UnionAdSlot.Builder().setSlotId(SLOT).build(), fs, null, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                }

                @Override
                public void onLoad(UnionFullScreenVideoAd ad) {
                    loaded.add(ad);
                }
            });
        }
        UnionTestSupport.await(() -> loaded.size() == 3);
    }

    /** The slot's list: a fresh ad, an expired one and one of the other cache kind. */
    private List<UnionFullScreenVideoAd> fill(Map<Long, List<UnionFullScreenVideoAd>> cache, int cacheType, int otherType) {
        loaded.get(0).getAdInfo().cacheType = cacheType;
        loaded.get(1).getAdInfo().cacheType = cacheType;
        // A validTime of 1, followed by the 5 ms sleep each test takes before purging, makes this
        // the expired ad; ad 0 keeps the validTime it was loaded with.
        loaded.get(1).getAdInfo().validTime = 1;
        loaded.get(2).getAdInfo().cacheType = otherType;
        // The cache gets a copy of loaded, so the purges shrink this list while loaded still holds
        // all three ads for the asserts.
        List<UnionFullScreenVideoAd> ads = new ArrayList<>(loaded);
        cache.put(SLOT, ads);
        return ads;
    }

    @Test
    public void expiredAndOtherKindAdsLeaveEachCache() throws InterruptedException {
        // The bidding, cached and other caches all keep the primary kind, so in each of them the
        // normal-kind ad is the one that does not match.
        int primary = AdCacheUtils.primaryCacheType;
        int normal = AdCacheUtils.normalCacheType;
        List<UnionFullScreenVideoAd> bidding = fill(AdCache.biddingAds, primary, normal);
        List<UnionFullScreenVideoAd> cached = fill(AdCache.cachedAds, primary, normal);
        List<UnionFullScreenVideoAd> other = fill(AdCache.otherAds, primary, normal);
        // Waits long enough for ad 1's one-unit validTime to run out before the purges.
        Thread.sleep(5);
        AdCacheCleaner.purgeStaleBiddingAds(SLOT);
        AdCacheCleaner.purgeStaleCachedAds(SLOT);
        AdCacheCleaner.purgeMismatchedAds(SLOT);
        for (List<UnionFullScreenVideoAd> ads : Arrays.asList(bidding, cached, other)) {
            assertEquals(Arrays.asList(loaded.get(0)), ads);
        }
    }

    @Test
    public void normalCacheKeepsItsOwnKind() throws InterruptedException {
        // The reverse case: the normal cache keeps the normal kind, so the primary-kind ad must be
        // purged along with the expired one.
        List<UnionFullScreenVideoAd> normal = fill(AdCache.normalAds, AdCacheUtils.normalCacheType, AdCacheUtils.primaryCacheType);
        Thread.sleep(5);
        AdCacheCleaner.purgeStaleNormalAds(SLOT);
        assertEquals(Arrays.asList(loaded.get(0)), normal);
    }
}
