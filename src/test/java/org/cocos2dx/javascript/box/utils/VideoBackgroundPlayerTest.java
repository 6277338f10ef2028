/*
 * Drives VideoBackgroundPlayer with Robolectric's ShadowMediaPlayer and the Jzvd player, and reads
 * the script calls that the player sends to the engine through
 * Cocos2dxJavascriptJavaBridge.evaluated. Each URL is registered with a MediaInfo that gives it a
 * duration, and run(ms) advances the main looper in virtual time, so preparing, completion,
 * scheduled errors and pauses happen at known offsets. setContainer puts the player's Jzvd into
 * the container as its first child. getInstance returns one player per activity until release, so
 * tearDown releases it to let the next getInstance start fresh.
 */
package org.cocos2dx.javascript.box.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The background video under the Cocos view, in a RelativeLayout of an Activity. */
@RunWith(RobolectricTestRunner.class)
public class VideoBackgroundPlayerTest {

    /**
     * The prefix of every script call the player evaluates, for example
     * "window.callAndroid.onVideoPlayStart()".
     */
    private static final String JS = "window.callAndroid.";

    private final List<ShadowMediaPlayer> media = new ArrayList<>();
    private Activity activity;
    private RelativeLayout container;

    @Before
    public void setUp() {
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        // Collects the shadow of each MediaPlayer as it is created, so media.get(media.size() - 1)
        // is the one made by the latest start.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> media.add(shadow));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new RelativeLayout(activity);
        activity.setContentView(container);
    }

    @After
    public void tearDown() {
        VideoBackgroundPlayer.getInstance(activity).release();
    }

    private static ShadowMediaPlayer.MediaInfo register(String url) {
        // A 5000 ms duration and a 0 ms preparing delay, so a video is prepared within the first
        // looper step.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(5000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return info;
    }

    private static void run(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsLoopsPausesResumesAndReleases() {
        // The same sequence runs for a remote URL and a local file URL, with a fresh player each
        // round because the round ends in release.
        for (String url : Arrays.asList("http://cdn.example.com/bg.mp4", "file:///data/local/tmp/bg.mp4")) {
            register(url);
            Cocos2dxJavascriptJavaBridge.evaluated.clear();
            VideoBackgroundPlayer player = VideoBackgroundPlayer.getInstance(activity);
            player.setContainer(container);
            Jzvd view = (Jzvd) container.getChildAt(0);
            player.playVideo(url);
            // 100 ms is enough with no preparing delay: the media is prepared and started, and the
            // Jzvd reaches state 5, playing.
            run(100);
            ShadowMediaPlayer mp = media.get(media.size() - 1);
            assertEquals(url, mp.getDataSource(), DataSource.toDataSource(url));
            assertEquals(5, view.state);
            assertEquals(Arrays.asList(JS + "onVideoPreparing()", JS + "onVideoPlayStart()"),
                    Cocos2dxJavascriptJavaBridge.evaluated);

            // Up to 60 steps of 100 ms, which is 6 s and so past the 5000 ms end, stopping once a
            // third script call has arrived.
            for (int i = 0; i < 60 && Cocos2dxJavascriptJavaBridge.evaluated.size() < 3; i++) {
                run(100);
            }
            assertEquals(JS + "onVideoPlayComplete()", Cocos2dxJavascriptJavaBridge.evaluated.get(2));
            // After completion the media is started again from near its start (at most 100 ms in),
            // so the background video loops.
            assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
            assertTrue(mp.getCurrentPositionRaw() <= 100);

            player.pause();
            // pause mutes the media and hides the video view; resume shows it again and plays,
            // with the Jzvd back in state 5.
            assertEquals(0f, mp.getLeftVolume(), 0f);
            assertEquals(View.GONE, view.getVisibility());
            player.resume();
            assertEquals(View.VISIBLE, view.getVisibility());
            assertEquals(5, view.state);
            assertTrue(mp.isReallyPlaying());

            player.release();
            assertEquals(0, container.getChildCount());
            // After release, getInstance builds a new player.
            assertNotSame(player, VideoBackgroundPlayer.getInstance(activity));
        }
    }

    @Test
    public void mediaErrorAndResumeWithoutVideoReachTheEngine() {
        VideoBackgroundPlayer player = VideoBackgroundPlayer.getInstance(activity);
        player.setContainer(container);
        player.enableVideoPlay();
        // Enabling before any video was played tells the engine that resuming failed.
        assertEquals(Arrays.asList(JS + "onVideoResumeFail()"), Cocos2dxJavascriptJavaBridge.evaluated);

        String url = "http://cdn.example.com/broken.mp4";
        // The error fires 1000 ms into playback with code 100 (MEDIA_ERROR_SERVER_DIED), so
        // run(1500) gets past it and the engine receives "onVideoPlayError('100')".
        register(url).scheduleErrorAtOffset(1000, MediaPlayer.MEDIA_ERROR_SERVER_DIED, 0);
        player.playVideo(url);
        run(1500);
        // An error does not release the player: getInstance still returns the same one.
        assertSame(player, VideoBackgroundPlayer.getInstance(activity));
        assertEquals(JS + "onVideoPlayError('100')",
                Cocos2dxJavascriptJavaBridge.evaluated.get(Cocos2dxJavascriptJavaBridge.evaluated.size() - 1));
    }

    @Test
    public void pauseHoldsTheMediaAndResumeContinuesIt() {
        String url = "http://cdn.example.com/short.mp4";
        // 2000 ms of media: after 1000 ms played and 3000 ms more of looper time while paused, the
        // media would have ended had the pause not held it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(2000, 0));
        VideoBackgroundPlayer player = VideoBackgroundPlayer.getInstance(activity);
        player.setContainer(container);
        player.playVideo(url);
        run(1000);
        ShadowMediaPlayer mp = media.get(media.size() - 1);
        player.pause();
        int position = mp.getCurrentPositionRaw();
        run(3000);
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp.getState());
        assertEquals(position, mp.getCurrentPositionRaw());
        assertFalse(Cocos2dxJavascriptJavaBridge.evaluated.contains(JS + "onVideoPlayComplete()"));
        player.resume();
        assertEquals(ShadowMediaPlayer.State.STARTED, mp.getState());
    }

    @Test
    public void enableAfterASwitchWhileDisabledPlaysTheLastVideoAgain() {
        String url = "http://cdn.example.com/bg.mp4";
        register(url);
        VideoBackgroundPlayer player = VideoBackgroundPlayer.getInstance(activity);
        player.setContainer(container);
        player.playVideo(url);
        run(1000);
        player.disableVideoPlay();
        // A different video is named while playback is disabled; enabling must play the last video
        // again, so the data source stays the first URL.
        player.prepareNextVideo("http://cdn.example.com/next.mp4");
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        player.enableVideoPlay();
        run(100);
        ShadowMediaPlayer mp = media.get(media.size() - 1);
        assertEquals(DataSource.toDataSource(url), mp.getDataSource());
        assertTrue(mp.isReallyPlaying());
        assertTrue(Cocos2dxJavascriptJavaBridge.evaluated.contains(JS + "onVideoPlayStart()"));
    }

    @Test
    public void disableFromTheScriptThreadPausesAndMutesTheMedia() throws Exception {
        String url = "http://cdn.example.com/bg.mp4";
        register(url);
        VideoBackgroundPlayer player = VideoBackgroundPlayer.getInstance(activity);
        player.setContainer(container);
        player.playVideo(url);
        run(1000);
        ShadowMediaPlayer mp = media.get(media.size() - 1);
        // disableVideoPlay is called from a thread other than the main one, and the state is
        // checked only after run(100), so the pause and mute may arrive through the main looper.
        Thread script = new Thread(player::disableVideoPlay);
        script.start();
        script.join();
        run(100);
        assertEquals(ShadowMediaPlayer.State.PAUSED, mp.getState());
        assertEquals(0f, mp.getLeftVolume(), 0f);
    }
}
