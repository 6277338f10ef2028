/*
 * Checks full-screen video loading, both through AdUnionTool.loadFullScreenVideoAd and by driving
 * adapter.AdLoadTask directly. Static switches on the network SDK classes (noFill, price) decide
 * which waterfall entry answers. Every path reports into one listener, which writes each callback
 * into events as a string; the load and waterfall helpers clear that list, start a request, wait
 * for the first callback and return what arrived joined by ", ". Other tests preload AdCache to
 * make the 60007 cut happen, flip a loader's private static initialized flag by reflection, scan
 * ReportHandler.events for 60008 reports, and use TtAdLoader's installed-apk cache.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.adapter.AdLoadTask;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CyclicBarrier;

/** Full-screen video: the barrier waterfall of adapter.AdLoadTask, its vat loaders and its 60007 cut. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenVideoTest {

    /** What the listener heard: "load source cpm" or "error code message". */
    private final List<String> events = new ArrayList<>();
    /**
     * The ad from the latest onLoad, or null after a helper resets it; tests cast it to
     * FullScreenVideoAdWrapper to see which network object backs it.
     */
    private UnionFullScreenVideoAd loaded;

    /**
     * One listener serves the app entry, the hand-built AdLoadTask and the direct TtAdLoader
     * calls, so every path is asserted the same way.
     */
    private final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener =
            new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    events.add("error " + code + " " + message);
                }

                @Override
                public void onLoad(UnionFullScreenVideoAd ad) {
                    loaded = ad;
                    // Source and cpm share one string, so one equality checks both who filled and
                    // at what price, e.g. "load gdt 25".
                    events.add("load " + ad.source() + " " + ad.getCpm());
                }
            };

    private Activity activity;

    @Before
    public void start() {
        UnionTestSupport.start();
        // The app loads from a running Activity; the feed and splash loaders build on it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetPrices() {
        // Only aHigherCachedSplashBid raises this price (to 5000); setting it back to 1000 keeps
        // that bid from reaching later tests.
        TTAdSdk.price = 1000;
    }

    /**
     * Returns everything present at the moment of the join, not just the first event, so a second
     * callback that is already in (a load followed by an error) breaks the equality.
     */
    private String load(long slotId) throws InterruptedException {
        events.clear();
        loaded = null;
        // The slot carries only its id, so the waterfall used is the settings' list for that id.
        AdUnionTool.getAdTool().loadFullScreenVideoAd(new UnionAdSlot.Builder().setSlotId(slotId).build(), listener);
        UnionTestSupport.await(() -> !events.isEmpty());
        return String.join(", ", events);
    }

    @Test
    public void loadsTheFirstFsEntryAndShowsIt() throws Exception {
        // gdt at 25 heads the waterfall of 1002.
        assertEquals("load gdt 25", load(1002));
        final List<String> shown = new ArrayList<>();
        loaded.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
            public void onAdShow() { shown.add("show"); }
            public void onAdVideoBarClick() { shown.add("click"); }
            public void onAdClose() { shown.add("close"); }
            public void onVideoComplete() { shown.add("complete"); }
            public void onVideoError() { shown.add("video error"); }
            public void onSkippedVideo() { shown.add("skip"); }
            public void onRewardVerify(boolean verified, int rewardType, String extra) { }
        });
        loaded.showFullScreenVideoAd(activity);
        UnionTestSupport.await(() -> shown.contains("close"));
        // The order must be exactly show, complete, close, with no click, skip or video error in
        // between.
        assertEquals(Arrays.asList("show", "complete", "close"), shown);
    }

    @Test
    public void noFillMovesDownTheWaterfallAndTheLastErrorEndsIt() throws Exception {
        // With gdt out, the next entry of 1002 is tt at 23.
        GDTAdSdk.noFill = true;
        assertEquals("load tt 23", load(1002));
        // Every other network of 1002 now gives no fill as well. The error the caller gets is 204,
        // the code of the last entry that failed.
        TTAdSdk.noFill = KsAdSDK.noFill = BDAdConfig.noFill = WindAds.noFill = true;
        // The last entry's own error (smb's no-fill) ends it.
        assertEquals("error 204 no fill", load(1002));
    }

    @Test
    public void frwAndSrwEntriesLoadAsFeedAndSplash() throws Exception {
        // The same gdt network answers through a different object for each slot: an interstitial
        // for 1002 (25), a feed view for 1005 (15) and a splash ad for 1003 (20).
        assertEquals("load gdt 25", load(1002));
        assertNotNull(((FullScreenVideoAdWrapper) loaded).gdtInterstitialAd);
        assertEquals("load gdt 15", load(1005));
        assertNotNull(((FullScreenVideoAdWrapper) loaded).gdtFeedView);
        assertEquals("load gdt 20", load(1003));
        assertNotNull(((FullScreenVideoAdWrapper) loaded).gdtSplashAd);
    }

    @Test
    public void aHigherCachedSplashBidCutsOnlyTheWaterfallOfAnOtherScene() throws Exception {
        // The splash bidding slot's refill caches a tt bid of 50.00, above every entry of 1003 and 1002.
        TTAdSdk.price = 5000;
        // Preloads slot 2006 into the splash cache, then waits until two cached bids are there.
        AdCache.getInstance().preLoadWfVideoAd(0, Collections.singletonList(2006L), true);
        UnionTestSupport.await(() -> AdCache.splashCache.containsKey(2006L) && AdCache.splashCache.get(2006L).size() == 2);
        // 1003's waterfall never reaches 50, so the request is cut with code 60007 and no entry is
        // asked.
        assertEquals("error 60007 瀑布流被更高cpm截断请求", load(1003));
        // A full scene weighs only its own cache.
        assertEquals("load gdt 25", load(1002));
    }

    @Test
    public void aFullSceneWaterfallStopsBelowTheCpmItHoldsInCache() throws Exception {
        // Fills the full-screen cache of 1002 itself, so the waterfall below is measured against
        // its own cached cpm.
        AdCache.getInstance().preLoadWfVideoAd(0, Collections.singletonList(1002L), true);
        UnionTestSupport.await(() -> AdCache.fullScreenAds.containsKey(1002L));
        assertEquals(1, AdCache.fullScreenAds.get(1002L).size());
        // AdCache serves the app from this cache first, so the slot's own loader is started here.
        // An equal cpm (gdt 25) is still asked; after its no-fill, tt at 23 is below the cached 25.
        assertEquals("load gdt 25", waterfall(1002));
        GDTAdSdk.noFill = true;
        // With gdt out, the next entry is tt at 23, below the cached 25. The task stops with 60007
        // and tt is never asked.
        assertEquals("error 60007 瀑布流被更高cpm截断请求", waterfall(1002));
    }

    private String waterfall(long slotId) throws InterruptedException {
        // Runs the waterfall that the settings give for the slot, in their order.
        return waterfall(slotId, AdTool.getAdTool().getAdxManager().getWaterfall(slotId));
    }

    private String waterfall(long slotId, List<AdSetting.Data.As.Wf.So> sources) throws InterruptedException {
        events.clear();
        AdRequestConfig config = AdRequestConfig.create(true, null, listener, null, null);
        // A CyclicBarrier of one party trips at every await, so this task never waits for sibling
        // tasks.
        AdLoadTask task = new AdLoadTask(new UnionAdSlot.Builder().setSlotId(slotId).build(), config,
                sources, new CyclicBarrier(1), null);
        // The config points back to the task that answers through it. This is set before loadAd
        // starts the task.
        config.loader = task;
        task.loadAd("");
        UnionTestSupport.await(() -> !events.isEmpty());
        return String.join(", ", events);
    }

    /**
     * A null barrier must still load 1002 to the same gdt 25 that the barrier path gives.
     */
    @Test
    public void aTaskWithoutABarrierLoadsItsWaterfall() throws Exception {
        AdRequestConfig config = AdRequestConfig.create(true, null, listener, null, null);
        AdLoadTask task = new AdLoadTask(new UnionAdSlot.Builder().setSlotId(1002).build(), config,
                AdTool.getAdTool().getAdxManager().getWaterfall(1002), null, null);
        config.loader = task;
        task.loadAd("");
        UnionTestSupport.await(() -> !events.isEmpty());
        assertEquals(Collections.singletonList("load gdt 25"), events);
    }

    /** Sets a network helper's started flag, as before or after its SDK's init answer. */
    static void setStarted(Class<?> helper, boolean started) throws Exception {
        // The flag is a private static field, so it is made accessible and written with a null
        // target.
        Field field = helper.getDeclaredField("initialized");
        field.setAccessible(true);
        field.setBoolean(null, started);
    }

    @Test
    public void aTtRequestBeforeTtStartsHandsTheWaterfallOn() throws Exception {
        GDTAdSdk.noFill = true;
        // With gdt out and tt marked not started, the tt entry at 23 is passed over and ks at 21
        // answers. The finally block restores the flag so later tests see tt started.
        setStarted(TtAdLoader.class, false);
        try {
            assertEquals("load ks 21", load(1002));
        } finally {
            setStarted(TtAdLoader.class, true);
        }
    }

    @Test
    public void anSmbRequestBeforeSmbStartsHandsTheWaterfallOn() throws Exception {
        // smb's init answer is in; then smb is taken back to before it, at the head of 1002.
        UnionTestSupport.await(() -> true);
        setStarted(SigmobAdapter.class, false);
        try {
            List<AdSetting.Data.As.Wf.So> sources = AdTool.getAdTool().getAdxManager().getWaterfall(1002);
            // remove(size - 1) returns the last entry (smb) and add(0, ...) puts it first. gdt 25,
            // the next entry, then shows that the unstarted smb was passed over and not waited on.
            sources.add(0, sources.remove(sources.size() - 1));
            assertEquals("load gdt 25", waterfall(1002, sources));
        } finally {
            setStarted(SigmobAdapter.class, true);
        }
    }

    /** The sources of the ad_error reports of code 60008, an empty load result. */
    private static List<String> emptyResultReports() {
        List<String> sources = new ArrayList<>();
        // Iterates while holding the list's own monitor, so adds that lock the same list cannot
        // run during the loop.
        synchronized (ReportHandler.events) {
            for (ReportHandler.Event event : ReportHandler.events) {
                if ("ad_error".equals(event.name) && "60008".equals(event.params.get("code"))) {
                    sources.add(event.params.get("source"));
                }
            }
        }
        return sources;
    }

    private static UnionAdSlot slot(long slotId, String unitId) {
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).build();
        // The unit id is set by hand because these loaders are called directly, without a
        // waterfall entry to supply it.
        slot.setUnitId(unitId);
        return slot;
    }

    @Test
    public void aTtFullScreenVideoLoadedOutsideTheCacheReportsNoEmptyResult() throws Exception {
        // Cleared first so that only reports from this load are counted.
        ReportHandler.events.clear();
        // The first argument is false here, while the waterfall paths pass true.
        TtAdLoader.loadFullScreenVideo(slot(1002, "tt_fullscreen"), AdRequestConfig.create(false, null, listener, null, null));
        UnionTestSupport.await(() -> !events.isEmpty());
        // The event list is the failure message, so a failing run shows what did arrive.
        assertTrue(events.toString(), events.get(0).startsWith("load tt"));
        assertEquals(Collections.emptyList(), emptyResultReports());
    }

    @Test
    public void aTtFullScreenFeedLoadedOutsideTheCacheReportsNoEmptyResult() throws Exception {
        ReportHandler.events.clear();
        TtAdLoader.loadNativeExpress(slot(1005, "tt_interstitial"), AdRequestConfig.create(false, null, listener, null, null));
        UnionTestSupport.await(() -> !events.isEmpty());
        assertTrue(events.toString(), events.get(0).startsWith("load tt"));
        assertEquals(Collections.emptyList(), emptyResultReports());
    }

    @Test
    public void aDownloadedTtAppStaysCachedUntilItsInstallIsConsumed() {
        // The package name arrives as a new string, held by nothing but the cache.
        TtAdLoader.cacheInstalledApk(new String("com.example.game"), new AdInfo(1002, "tt_fullscreen"));
        // The only reference to the cached package name is the fresh instance passed in;
        // System.gc() gives anything only weakly reachable a chance to go before the lookup.
        System.gc();
        // The lookup uses an equal literal, not the same instance, so the match is by value.
        assertTrue(TtAdLoader.consumeInstalledApk("com.example.game", 1));
    }
}
