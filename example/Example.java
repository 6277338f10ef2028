/*
 * Runs five host flows in one Robolectric test and prints what each one produced. The flows are a
 * WeChat login result, one log line written to a file, the device CUID, a background video under a
 * game view, and a union reward video ad. The steps share the Robolectric Application, and steps 4
 * and 5 share the `game` Activity. The main looper is driven by hand: Robolectric only runs posted
 * work, broadcasts and timed callbacks when the test idles the looper, so each step idles before
 * it reads its result.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;

import org.cocos2dx.javascript.box.utils.VideoBackgroundPlayer;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The host's part, run in Robolectric's Android: `mvn -q -Pexample test`. */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void run() throws Exception {
        // The one Application all steps use; its files dir holds app.log for step 2.
        Application app = RuntimeEnvironment.getApplication();

        // 1. WeChat login: WeChat starts the result page with a login result; the app hears the code.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            // Registered before the result activity runs, so a "wx_login" broadcast sent through
            // this same LocalBroadcastManager reaches it; other broadcasts do not.
            @Override
            public void onReceive(Context context, Intent intent) {
                System.out.println("wx_login code: " + intent.getStringExtra("code"));
            }
        }, new IntentFilter("wx_login"));
        SendAuth.Resp resp = new SendAuth.Resp();
        // The value the receiver should print as the "code" extra.
        resp.code = "example-code";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = com.calmetor.bflyj.wxapi.WXEntryActivity.class.getName();
        args.bundle = new Bundle();
        // Writes the response's fields into the bundle the result activity will read back.
        resp.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(app, args);
        Robolectric.buildActivity(com.calmetor.bflyj.wxapi.WXEntryActivity.class,
                shadowOf(app).getNextStartedActivity()).setup();
        // LocalBroadcastManager delivers through the main looper, so without this idle the
        // receiver would not print before step 2.
        shadowOf(Looper.getMainLooper()).idle();

        // 2. Log one line through the log library, then print what reached the log file.
        java.io.File logFile = new java.io.File(app.getFilesDir(), "app.log");
        new com.oplus.log.AndroidLogSink(new com.oplus.log.control.LogServiceImpl(
                new com.oplus.log.core.LogConfig(logFile))).log("Example", "hello log", true, (byte) 3);
        System.out.print("log file: " + new String(java.nio.file.Files.readAllBytes(logFile.toPath()), "UTF-8"));

        // 3. This device's CUID (generated once, then kept).
        System.out.println("cuid: " + com.baidu.cuid.cache.CuidProvider.getCuid(app));

        // 4. Background video under the game view: play one video, print what reached the engine.
        String video = "file:///sdcard/bg.mp4";
        // ShadowMediaPlayer rejects a data source it has no info for; this registers the video
        // with a 3000 ms duration and 0 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // setup drives the Activity through create, start and resume, so the view and player get a
        // live Activity context.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        RelativeLayout gameView = new RelativeLayout(game);
        game.setContentView(gameView);
        VideoBackgroundPlayer background = VideoBackgroundPlayer.getInstance(game);
        background.setContainer(gameView);
        background.playVideo(video);
        // Advances the main looper clock 4 s, past the 3000 ms duration, so the shadow player's
        // timed events run before release.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        background.release();
        System.out.println("engine got: " + Cocos2dxJavascriptJavaBridge.evaluated);

        // 5. Union ad SDK: init from the shipped settings, load a reward video for its slot, show it.
        AdUnionTool.getAdTool().init(app, false, null, null);
        List<String> heard = new ArrayList<>();
        AdUnionTool.getAdTool().loadRewardVideoAd(new UnionAdSlot.Builder().setSlotId(1001).build(),
                new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    // With no waterfall for slot 1001, AdCache posts 60001 "no ad source for this
                    // slot" here.
                    public void onError(int code, String message) {
                        heard.add("error " + code + " " + message);
                    }

                    public void onLoad(UnionRewardVideoAd ad) {
                        heard.add("loaded from " + ad.getAdInfo().source);
                        // Set before showing, so every show event of this ad lands in heard.
                        ad.setUnionRewardAdInteractionListener(new UnionRewardVideoAd.UnionRewardAdInteractionListener() {
                            public void onAdShow() { heard.add("shown"); }
                            public void onAdVideoBarClick() { heard.add("clicked"); }
                            public void onAdClose() { heard.add("closed"); }
                            public void onVideoComplete() { heard.add("video complete"); }
                            public void onVideoError() { heard.add("video error"); }
                            public void onSkippedVideo() { heard.add("skipped"); }
                            public void onRewardVerify(boolean verified, int rewardType, int amount, String extra) {
                                heard.add("reward " + verified);
                            }
                        });
                        ad.showRewardVideoAd(game);
                    }
                });
        // At most 500 rounds of idle plus a 10 ms sleep, about 5 s. It stops early once "closed"
        // arrives or any entry contains "error", which covers both onError and "video error". The
        // sleep gives pool threads time to post to the main looper between idles.
        for (int i = 0; i < 500 && !heard.contains("closed") && !heard.toString().contains("error"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        System.out.println("reward video listener heard: " + heard);
    }
}
