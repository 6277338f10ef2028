/*
 * Checks splash loading through AdUnionTool.loadSplashAd against a 3000 ms timeout, moving
 * Robolectric's main-looper clock by hand. load only starts a request; answer waits for the first
 * event, and after moves the clock so timeouts and delayed network answers fall due. Slot 1003 is
 * a waterfall (gdt 20, tt 18, down to noah), while 2006 gathers tt and ks bids, keeps the highest,
 * and stores the rest in AdCache.splashCache for the next load. The static delay, price and ecpm
 * switches are reset after each test.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.noah.api.NoahSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAds;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Splash: the waterfall of SplashAdLoader under the settings' splash timeout (3000 ms), and the
 * bidding batch of the splash bidding slot 2006 (tt and ks bids through adloader2.AdLoadTask).
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private final List<String> events = new ArrayList<>();
    private UnionSplashAd loaded;
    private Activity activity;

    @Before
    public void start() {
        UnionTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void resetStandIns() {
        // Delays, the tt price and the ks ecpm outlive a test unless reset here.
        GDTAdSdk.delay = KsAdSDK.delay = 0;
        TTAdSdk.price = 1000;
        KsAdSDK.ecpm = 1000;
    }

    /**
     * Does not wait, so a test can move the clock before anything is answered.
     */
    private void load(long slotId) {
        events.clear();
        loaded = null;
        AdUnionTool.getAdTool().loadSplashAd(new UnionAdSlot.Builder().setSlotId(slotId).build(),
                new UnionSplashAd.UnionSplashAdListener() {
                    @Override
                    public void onLoad(UnionSplashAd ad) {
                        loaded = ad;
                        // The cpm is printed as getAdInfo gives it: "20" for waterfall entries and
                        // "40.00" for bids.
                        events.add("load " + ad.source() + " " + ad.getAdInfo().cpm);
                    }

                    @Override
                    public void onTimeout() {
                        events.add("timeout");
                    }

                    @Override
                    public boolean isSupportZoomOut() {
                        return false;
                    }

                    @Override
                    public void onZoomOut() {
                    }

                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }
                });
    }

    private String answer() throws InterruptedException {
        UnionTestSupport.await(() -> !events.isEmpty());
        return String.join(", ", events);
    }

    /** Moves the main looper's clock on by ms, running what falls due. */
    private static void after(long ms) {
        // Advances the main looper's clock by ms, running the tasks that fall due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void loadsTheFirstEntryAndRendersIt() throws Exception {
        load(1003);
        assertEquals("load gdt 20", answer());
        final List<String> shown = new ArrayList<>();
        loaded.setInteractionListener(new UnionSplashAd.InteractionListener() {
            public void onAdClick(View view) { shown.add("click"); }
            public void onAdShow(View view) { shown.add("show"); }
            public void onAdSkip() { shown.add("skip"); }
            public void onAdTimeOver() { shown.add("time over"); }
        });
        FrameLayout container = new FrameLayout(activity);
        // render returns true and places exactly one child in the container.
        assertTrue(loaded.render(container));
        UnionTestSupport.await(() -> shown.contains("time over"));
        assertEquals(1, container.getChildCount());
        assertEquals(Arrays.asList("show", "time over"), shown);
    }

    @Test
    public void aNetworkFurtherDownTheWaterfallNamesItself() throws Exception {
        GDTAdSdk.noFill = TTAdSdk.noFill = KsAdSDK.noFill = BDAdConfig.noFill = true;
        load(1003);
        // The answer reads "load smb <cpm>", so token 1 is the source.
        assertEquals("smb", answer().split(" ")[1]);
    }

    @Test
    public void aNetworkLateBeyondTheSplashTimeoutGivesWayToTheNext() throws Exception {
        // gdt answers only after 5000 ms, past the 3000 ms timeout.
        GDTAdSdk.delay = 5000;
        load(1003);
        after(2999);
        assertEquals("", String.join(", ", events));
        after(1);
        // At 2999 ms nothing has arrived; at 3000 ms the waterfall leaves gdt and tt at 18 fills.
        assertEquals("load tt 18", answer());

        // gdt is still delayed and everything after it gives no fill, so at 3000 ms nothing is
        // left to try.
        TTAdSdk.noFill = KsAdSDK.noFill = BDAdConfig.noFill = WindAds.noFill = NoahSdk.noFill = true;
        load(1003);
        after(2999);
        assertEquals("", String.join(", ", events));
        after(1);
        // The last entry's own error (noah's no-fill) ends it.
        assertEquals("error 20001", answer());
    }

    @Test
    public void theBiddingBatchGivesTheHighestBidAndKeepsTheOtherForTheNextLoad() throws Exception {
        TTAdSdk.price = 2000;
        KsAdSDK.ecpm = 4000;
        // The bids are in hundredths: ks 4000 is 40.00 and tt 2000 is 20.00. The higher ks bid
        // fills first, and the cached tt bid serves the next load.
        load(2006);
        assertEquals("load ks 40.00", answer());
        load(2006);
        assertEquals("load tt 20.00", answer());
    }

    @Test
    public void theBiddingBatchStopsWaitingForALateBidAtTheSplashTimeout() throws Exception {
        TTAdSdk.price = 2000;
        KsAdSDK.ecpm = 4000;
        KsAdSDK.delay = 5000;
        load(2006);
        // Waits until the ks answer is scheduled, so the timeout counted by after starts from a
        // known point.
        untilKsAsked();
        after(2999);
        assertEquals("", String.join(", ", events));
        after(1);
        assertEquals("load tt 20.00", answer());
        // The late ks bid is dropped, not cached.
        after(2000);
        assertEquals("load tt 20.00", String.join(", ", events));
        assertTrue(AdCache.splashCache.get(2006L).isEmpty());

        // tt gives no fill too, so at the timeout no bid exists and the batch reports 60008.
        TTAdSdk.noFill = true;
        load(2006);
        untilKsAsked();
        after(2999);
        assertEquals("", String.join(", ", events));
        after(1);
        assertEquals("error 60008", answer());
    }

    /** Waits until the batch's tasks have asked the ks stand-in, whose answer is then due 5000 ms on. */
    private static void untilKsAsked() throws InterruptedException {
        final long now = SystemClock.uptimeMillis();
        // getLastScheduledTaskTime reports the latest task posted to the main looper. Reaching now
        // + 5000 means the delayed ks answer has been posted.
        UnionTestSupport.await(() -> shadowOf(Looper.getMainLooper()).getLastScheduledTaskTime().toMillis() >= now + 5000);
    }
}
