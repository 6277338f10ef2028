package com.lannevel.union.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoJobTest {

    static void await(List<?> events, int n) throws InterruptedException {
        for (int i = 0; i < 500 && events.size() < n; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void loadsFromFirstNetworkAndShows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.getAdTool().init(app, false, null, null);
        final List<String> events = new ArrayList<>();
        final UnionRewardVideoAd[] loaded = new UnionRewardVideoAd[1];
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(1001).build(),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    public void onError(int code, String message) { events.add("error " + code + " " + message); }
                    public void onLoad(UnionRewardVideoAd ad) { loaded[0] = ad; events.add("load " + ad.getAdInfo()); }
                });
        await(events, 1);
        System.out.println("EVENTS " + events);
        assertNotNull(loaded[0]);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        loaded[0].setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
            public void onAdShow() { events.add("show"); }
            public void onAdVideoBarClick() { events.add("click"); }
            public void onAdClose() { events.add("close"); }
            public void onVideoComplete() { events.add("complete"); }
            public void onVideoError() { events.add("video error"); }
            public void onSkippedVideo() { events.add("skip"); }
            public void onRewardVerify(boolean verified, int rewardType, int amount, String extra) { events.add("reward " + verified); }
        });
        loaded[0].showRewardVideoAd(activity);
        await(events, 5);
        System.out.println("EVENTS " + events);
    }
}
