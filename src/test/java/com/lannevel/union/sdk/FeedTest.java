/*
 * Drives feed loading on slot 1006 and a full-screen feed on slot 1005 through AdUnionTool. Static
 * switches choose which network fills: the no-fill flags make adx, tt or gdt fail, and
 * LiquidAdManager.payload changes what adx answers. Callbacks are recorded in order as strings in
 * one list, and load waits only for the first of them. The full-screen test follows the ad from
 * load through the dialog it is shown in to its close, checking that the feed view placed in the
 * dialog is the wrapper's own.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Feed (slot 1006: adx, gdt, tt, ssp) through AdUnionTool.loadFeedAd, and a feed shown full-screen
 * (the frw entries of slot 1005) through FullScreenVideoAdWrapper and FeedDialogUtils.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * Callbacks in arrival order; the exact-list assertions catch any extra or missing callback.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every ad any onLoad delivered in this test.
     */
    private final List<UnionFeedAd> ads = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        UnionTestSupport.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns once either callback has been recorded; a later callback from the same load can
     * still arrive.
     */
    private void load() throws InterruptedException {
        AdUnionTool.getAdTool().loadFeedAd(new UnionAdSlot.Builder().setSlotId(1006).build(),
                new UnionFeedAd.UnionFeedAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }

                    @Override
                    public void onLoad(List<UnionFeedAd> loaded) {
                        ads.addAll(loaded);
                        // Only the first ad's source is recorded, which names the network that
                        // filled the slot.
                        events.add("load " + loaded.get(0).getAdInfo().source);
                    }
                });
        UnionTestSupport.await(() -> !events.isEmpty());
    }

    @Test
    public void loadsAdxFeedForTheAdxHead() throws Exception {
        load();
        assertEquals(Arrays.asList("load adx"), events);
        // A single ad holds only the filling network's object: the adx feed is set, and the tt and
        // gdt objects are null.
        assertEquals(1, ads.size());
        assertNotNull(ads.get(0).getAdxFeedAd());
        assertEquals(1006L, ads.get(0).getAdInfo().slotId);
        assertNull(ads.get(0).getTtNativeExpressAd());
        assertNull(ads.get(0).getGdtExpressFeedAd());
    }

    @Test
    public void failsOnceWhenAllFailElseTurnsFromAdxToTtToGdt() throws Exception {
        LiquidAdManager.noFill = TTAdSdk.noFill = GDTAdSdk.noFill = true;
        load();
        // The pause lets a late second error or a stray load arrive before the exact list is
        // checked.
        Thread.sleep(300);
        UnionTestSupport.await(() -> true);
        assertEquals(Arrays.asList("error 5004"), events);

        events.clear();
        // adx and tt still fail, so only gdt can fill this second load.
        GDTAdSdk.noFill = false;
        load();
        assertEquals(Arrays.asList("load gdt"), events);
        assertNotNull(ads.get(0).getGdtExpressFeedAd());
    }

    @Test
    public void asksTtAfterAdxPlaceholderForGdtFails() throws Exception {
        // This adx answer points to gdt, so the load goes on to gdt instead of serving an adx
        // feed.
        LiquidAdManager.payload = "__sdk__gdt";
        GDTAdSdk.noFill = true;
        load();
        // With gdt failing after the adx answer, tt is asked next and fills.
        assertEquals(Arrays.asList("load tt"), events);
    }

    @Test
    public void gdtFeedShowReachesListenerSetOnUnionFeedAd() throws Exception {
        LiquidAdManager.payload = "__sdk__gdt";
        load();
        // The listener is set on the UnionFeedAd after loading; the show must reach it from the
        // gdt view underneath.
        ads.get(0).setInteractionListener(new UnionFeedAd.InteractionListener() {
            @Override
            public void onAdShow(View view) {
                events.add("show");
            }

            @Override
            public void onAdClick(View view) {
                events.add("click");
            }
        });
        // Putting the gdt express view on screen is what triggers its show callback.
        activity.setContentView(ads.get(0).getGdtExpressFeedAd());
        UnionTestSupport.await(() -> events.contains("show"));
        assertEquals(Arrays.asList("load gdt", "show"), events);
    }

    @Test
    public void showsFullScreenFeedInDialogUntilClosed() throws Exception {
        // A one-element array because the anonymous listener cannot assign a local variable.
        final UnionFullScreenVideoAd[] loaded = new UnionFullScreenVideoAd[1];
        AdUnionTool.getAdTool().loadFullScreenVideoAd(new UnionAdSlot.Builder().setSlotId(1005).build(),
                new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        events.add("error " + code);
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        loaded[0] = ad;
                        events.add("load");
                    }
                });
        UnionTestSupport.await(() -> !events.isEmpty());
        // The slot's full-screen ad is a FullScreenVideoAdWrapper backed by a gdt feed view, not a
        // video ad.
        FullScreenVideoAdWrapper wrapper = (FullScreenVideoAdWrapper) loaded[0];
        assertNotNull(wrapper.gdtFeedView);
        wrapper.setUnionFullScreenAdInteractionListener(new UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener() {
            @Override
            public void onAdShow() {
                events.add("show");
            }

            @Override
            public void onAdVideoBarClick() {
                events.add("click");
            }

            @Override
            public void onAdClose() {
                events.add("close");
            }

            @Override
            public void onVideoComplete() {
                events.add("complete");
            }

            @Override
            public void onVideoError() {
                events.add("video error");
            }

            @Override
            public void onSkippedVideo() {
                events.add("skip");
            }

            @Override
            public void onRewardVerify(boolean verified, int rewardType, String extra) {
                events.add("reward " + verified);
            }
        });
        // Showing opens a dialog, found below through Robolectric's record of the latest dialog.
        wrapper.showFullScreenVideoAd(activity);
        UnionTestSupport.await(() -> events.contains("show"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup container = (ViewGroup) dialog.findViewById(R.id.union_ad_container);
        // The dialog's container holds the wrapper's own gdt view instance.
        assertSame(wrapper.gdtFeedView, container.getChildAt(0));

        // Clicking close must both report onAdClose and dismiss the dialog; the exact list rules
        // out clicks, completion, skips and rewards.
        dialog.findViewById(R.id.union_dialog_close).performClick();
        UnionTestSupport.await(() -> events.contains("close"));
        assertEquals(Arrays.asList("load", "show", "close"), events);
        assertFalse(dialog.isShowing());
    }
}
