/*
 * Loads draw video ads on slots 1007 and 1008 and renders each one inside a live activity. Every
 * listener callback is recorded as a string in one shared list, so each assertion checks both
 * which callbacks arrived and their order. load blocks only until the first callback arrives.
 * render sets the interaction listener, calls render, puts the draw view on screen and waits for a
 * show. The static no-fill flags on the network SDK classes decide which network fills. Idling the
 * main looper moves the countdowns and delayed view steps forward in simulated time.
 */
package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.kwad.sdk.api.KsAdSDK;
import com.qq.e.comm.managers.GDTAdSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Draw video (slot 1007: gdt, tt, ks) through AdUnionTool.loadDrawVideoAd, rendered in its own layout. */
@RunWith(RobolectricTestRunner.class)
public class DrawVideoTest {
    /**
     * Load, error and interaction callbacks in the order they arrived; tests compare the whole
     * list, so an extra or missing callback fails them.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Every ad from every onLoad in a test, in arrival order; after two loads, index 0 is from the
     * first load and the last entry is from the second.
     */
    private final List<UnionDrawVideoAd> ads = new ArrayList<>();
    private Activity activity;

    @Before
    public void setUp() {
        UnionTestSupport.start();
        // A fresh activity for each test; render attaches draw views to its content view, so the
        // ad's views are laid out on a real window.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns as soon as any callback has been recorded, so later callbacks from the same load may
     * still arrive after it returns.
     */
    private void load(UnionAdSlot slot) throws InterruptedException {
        AdUnionTool.getAdTool().loadDrawVideoAd(slot, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                events.add("error " + code);
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> loaded) {
                ads.addAll(loaded);
                // Only the first ad's source is recorded, so "load gdt" tells which network filled
                // the slot.
                events.add("load " + loaded.get(0).getSource());
            }
        });
        UnionTestSupport.await(() -> !events.isEmpty());
    }

    /** As the app does: listener, render, then the ad's view on screen. */
    private View render(UnionDrawVideoAd ad) throws InterruptedException {
        ad.setInteractionListener(new UnionDrawVideoAd.InteractionListener() {
            @Override
            public void onAdClick(View view, int type) {
                events.add("click");
            }

            @Override
            public void onAdShow(View view, int type) {
                events.add("show");
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                events.add("render fail");
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                events.add("rendered");
            }
        });
        // The listener is already in place here, so the rendered and show callbacks from this call
        // are recorded.
        ad.render();
        View view = ad.getDrawView();
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
        // Waiting for show rather than rendered means the returned view has been both rendered and
        // reported as shown.
        UnionTestSupport.await(() -> events.contains("show"));
        return view;
    }

    @Test
    public void loadsGdtDrawAdAndRendersItsLayout() throws Exception {
        load(new UnionAdSlot.Builder().setSlotId(1007).build());
        View view = render(ads.get(0));
        // The exact list shows that rendering succeeded before the show, with no render failure
        // and no click.
        assertEquals(Arrays.asList("load gdt", "rendered", "show"), events);
        assertEquals(R.id.layout_container_ad, view.getId());
        // Scene 0: the detail card instead of the info block.
        assertEquals(View.VISIBLE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.adInfoContainer).getVisibility());
        assertEquals(activity.getString(R.string.feed_ad_action_landing),
                ((TextView) view.findViewById(R.id.tv_video_ad_action)).getText().toString());
    }

    @Test
    public void failsOnceWhenAllFailElseWalksToTtSelfRenderOnGdtNoFill() throws Exception {
        // All three networks of slot 1007 fail, so the load can only end in an error.
        GDTAdSdk.noFill = TTAdSdk.noFill = KsAdSDK.noFill = true;
        load(new UnionAdSlot.Builder().setSlotId(1007).build());
        // The pause lets any late callback from the failing networks come in, so a second error or
        // a stray load would show up in the list below.
        Thread.sleep(300);
        UnionTestSupport.await(() -> true);
        assertEquals(Arrays.asList("error 40003"), events);

        events.clear();
        // gdt still fails, so this load moves on to tt.
        TTAdSdk.noFill = KsAdSDK.noFill = false;
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1007).build();
        // Slot type 1 asks for the self-render tt ad that the layout checks below rely on.
        slot.setSlotType(1);
        load(slot);
        View view = render(ads.get(0));
        assertEquals("load tt", events.get(0));
        // Scene 0 of a tt self-render ad: listitem_ad_draw_video, the ad's video in video_layout.
        assertNotNull(view.findViewById(R.id.ll_ad_detail));
        // video_layout holds exactly one child, the ad's video view.
        assertEquals(1, ((ViewGroup) view.findViewById(R.id.video_layout)).getChildCount());
    }

    @Test
    public void rewardSceneShowsTheAdsTitleAndCountsItsLengthDown() throws Exception {
        // Scene 1 is the reward scene, which shows the title and the time counter.
        load(new UnionAdSlot.Builder().setSlotId(1007).setScene(1).build());
        View view = render(ads.get(0));
        assertEquals("gdt ad", ads.get(0).getTitle());
        TextView time = view.findViewById(R.id.ad_video_time);
        assertEquals(View.VISIBLE, time.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // After five simulated seconds of main-looper time the counter reads 10s, so the countdown
        // ran while the looper advanced.
        assertEquals("10s", time.getText().toString());
    }

    @Test
    public void loadsAdxDrawAdOfASlotWithAnAdxHead() throws Exception {
        // Slot 1008 has adx at its head, so adx fills it; the ad is not rendered.
        load(new UnionAdSlot.Builder().setSlotId(1008).build());
        assertEquals(Arrays.asList("load adx"), events);
    }

    @Test
    public void releaseWhileTheTtDetailAnimationRuns() throws Exception {
        // With gdt failing and slot type 1 below, tt fills the slot and builds its detail layout,
        // which the release then interrupts.
        GDTAdSdk.noFill = true;
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1007).build();
        slot.setSlotType(1);
        load(slot);
        View view = render(ads.get(0));
        // render() again replays the detail animation, and the ad is released while it runs.
        ads.get(0).render();
        ads.get(0).release();
        // After release the detail card is hidden, even though the replayed animation was still
        // running.
        assertEquals(View.GONE, view.findViewById(R.id.rl_ad_detail_card).getVisibility());
    }

    @Test
    public void theTtDetailStepsDueAfterAReleaseDoNothing() throws Exception {
        GDTAdSdk.noFill = true;
        UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1007).build();
        slot.setSlotType(1);
        load(slot);
        View view = render(ads.get(0));
        // Closing the detail card first schedules its delayed steps; the idle below runs them
        // after the release.
        view.findViewById(R.id.iv_close).performClick();
        ads.get(0).release();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // The action button stays hidden, so the steps that fell due after the release changed
        // nothing.
        assertEquals(View.GONE, view.findViewById(R.id.btn_video_ad_action).getVisibility());
    }

    @Test
    public void releasingAnotherRewardSceneAdKeepsThisOnesCountdown() throws Exception {
        load(new UnionAdSlot.Builder().setSlotId(1007).setScene(1).build());
        // Clearing events makes the second load wait for its own callback rather than return at
        // once on the first load's entry.
        events.clear();
        load(new UnionAdSlot.Builder().setSlotId(1007).setScene(1).build());
        View view = render(ads.get(0));
        // Releases the second load's ad while the first one's countdown is running.
        ads.get(ads.size() - 1).release();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        // Same reading as in the reward-scene test, so releasing one ad leaves another ad's
        // countdown running.
        assertEquals("10s", ((TextView) view.findViewById(R.id.ad_video_time)).getText().toString());
    }

    @Test
    public void aTtRewardSceneCountdownGoesOnAfterAPause() throws Exception {
        GDTAdSdk.noFill = true;
        // The flag is static, so the finally block resets it and it does not carry into later
        // tests.
        TTFeedAd.pauseOnce = true;
        try {
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(1007).setScene(1).build();
            slot.setSlotType(1);
            load(slot);
            View view = render(ads.get(0));
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            // After the pause the countdown still reaches 10s, as it does without a pause.
            assertEquals("10s", ((TextView) view.findViewById(R.id.ad_video_time)).getText().toString());
        } finally {
            TTFeedAd.pauseOnce = false;
        }
    }
}
