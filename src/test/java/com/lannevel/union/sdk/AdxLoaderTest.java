/*
 * Tests two reward waterfall paths that end in the adx loader. The first test turns off fill on
 * every other network, so RewardVideoTest's slot walks down to its adx entry; it then shows the ad
 * and checks the order of the interaction callbacks. The second test builds a RewardVideoAdLoader
 * straight from a JSON waterfall. With the default answer, the ctest entry supplies the ad. When
 * LiquidAdManager.payload names a network, that answer counts as a placeholder and the loader
 * takes the next entry.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.heytap.msp.mobad.api.MobAdManager;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.adapter.RewardVideoAdLoader;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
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
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.Executors;

/**
 * adx and ctest reward waterfall entries through AdxLoader and the ADX stand-in (the adx head of
 * the feed slot 1006 is FeedTest's).
 */
@RunWith(RobolectricTestRunner.class)
public class AdxLoaderTest {

    @Test
    public void adxLastInRewardWaterfallLoadsAndShowsThroughAdx() throws Exception {
        UnionTestSupport.start();
        // Every network listed here answers with no fill, so the adx entry is the only one left
        // that can load.
        GDTAdSdk.noFill = TTAdSdk.noFill = KsAdSDK.noFill = BDAdConfig.noFill = WindAds.noFill = NoahSdk.noFill
                = MobAdManager.noFill = true;
        RewardAdHolder ad = (RewardAdHolder) RewardVideoTest.loadAd(RewardVideoTest.SLOT);
        assertEquals("adx", ad.getAdInfo().source);
        // The adx ad must report rpm "16", and the holder must keep the loaded ad in
        // liquidRewardAd.
        assertEquals("16", ad.getAdInfo().rpm);
        assertTrue(ad.liquidRewardAd != null);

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
        // The show must report, in this order: show, complete, a verified reward, then close; the
        // wait ends on close because it comes last.
        ad.showRewardVideoAd(Robolectric.buildActivity(Activity.class).setup().get());
        UnionTestSupport.await(() -> events.contains("close"));
        assertEquals(Arrays.asList("show", "complete", "reward true", "close"), events);
    }

    /** Loads a reward ad from the waterfall given, as AdCache starts the slot 1001 loader. */
    private static List<Object> loadReward(String waterfallJson) throws InterruptedException {
        final List<Object> events = new ArrayList<>();
        // Gson parses the JSON into the settings' So entries, so the keys in the test strings must
        // match that class's fields.
        List<AdSetting.Data.As.Wf.So> waterfall = new Gson().fromJson(waterfallJson,
                new TypeToken<List<AdSetting.Data.As.Wf.So>>() { }.getType());
        // The listener records either the ad or "error" plus its code as a single event.
        AdRequestConfig config = AdRequestConfig.create(true, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                events.add(ad);
            }
        }, null, null, null);
        // A barrier with one party never waits for others, and the loader gets its own cached
        // thread pool.
        RewardVideoAdLoader loader = new RewardVideoAdLoader(new UnionAdSlot.Builder().setSlotId(1001).build(),
                config, waterfall, new CyclicBarrier(1), Executors.newCachedThreadPool());
        // The loader is set on the config after being built from it, so the config and the loader
        // refer to each other.
        config.loader = loader;
        loader.loadAd("");
        UnionTestSupport.await(() -> !events.isEmpty());
        // Exactly one callback is expected, so an ad plus an error, or two ads, fails the test.
        assertEquals(1, events.size());
        return events;
    }

    @Test
    public void ctestEntryLoadsOwnFlowAdOrHandsAPlaceholderToTheNextEntry() throws Exception {
        UnionTestSupport.start();
        // ctest is at pos 1 with cpm 16 and rpm 12, and gdt is at pos 2 with cpm 15, so the source
        // and cpm of the result show which entry served it.
        String waterfall = "[{\"id\": \"ctest\", \"si\": \"ctest_reward\", \"pi\": \"ctest_reward\", \"pos\": 1,"
                + " \"vt\": 1800000, \"cpm\": \"16\", \"rpm\": \"12\"},"
                + " {\"id\": \"gdt\", \"si\": \"gdt_reward\", \"pos\": 2, \"vt\": 1800000, \"cpm\": \"15\"}]";
        UnionRewardVideoAd ad = (UnionRewardVideoAd) loadReward(waterfall).get(0);
        assertEquals("ctest", ad.getAdInfo().source);
        assertEquals("16", ad.getAdInfo().cpm);
        assertEquals("12", ad.getAdInfo().rpm);

        // An answer that names a network is a placeholder: the loader goes on to the next entry.
        LiquidAdManager.payload = "__sdk__gdt";
        // Each call builds a new loader, so this second walk starts again from the ctest entry.
        ad = (UnionRewardVideoAd) loadReward(waterfall).get(0);
        assertEquals("gdt", ad.getAdInfo().source);
        assertEquals("15", ad.getAdInfo().cpm);
    }
}
