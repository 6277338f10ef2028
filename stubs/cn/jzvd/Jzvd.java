// Stand-in for JiaoZiVideoPlayer (cn.jzvd, not served here): a small working player that plays its
// source through android.media.MediaPlayer and calls the state callbacks as the media player
// reports them: preparing on start, preparing-playing and playing once prepared, progress every
// 300 ms while playing or paused, completion, error (the media is released), normal on setUp
// (the media is kept until the next start); pause is a state callback, the media pauses through
// its interface.
package cn.jzvd;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.IOException;

public abstract class Jzvd extends FrameLayout {

    public static final int SCREEN_FULLSCREEN = 1;

    public static final int STATE_NORMAL = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARING_PLAYING = 3;
    public static final int STATE_PLAYING = 5;
    public static final int STATE_PAUSE = 6;
    public static final int STATE_AUTO_COMPLETE = 7;
    public static final int STATE_ERROR = 8;

    public static final int VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP = 2;

    /** The player started last; goOnPlayOnResume acts on it. */
    private static Jzvd current;

    public int state = STATE_NORMAL;
    public JZDataSource jzDataSource;
    public JZMediaInterface mediaInterface;
    public JZTextureView textureView;
    public ViewGroup textureViewContainer;
    public ImageView startButton;
    public ImageView fullscreenButton;
    public SeekBar progressBar;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public TextView currentTimeTextView;
    public TextView totalTimeTextView;

    final RelativeLayout root;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Surface surface;

    /**
     * Builds its views in code, whereas JiaoZiVideoPlayer's Jzvd inflates the layout named by the
     * subclass's getLayoutId and finds the views by id, so subclasses here give no layout.
     */
    public Jzvd(Context context) {
        super(context);
        root = new RelativeLayout(context);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        textureViewContainer = new FrameLayout(context);
        root.addView(textureViewContainer, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        textureView = new JZTextureView(context);
        textureViewContainer.addView(textureView);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (mediaInterface instanceof MediaSystem) {
                    ((MediaSystem) mediaInterface).player.setSurface(surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                surface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });

        topContainer = new LinearLayout(context);
        root.addView(topContainer, bar(RelativeLayout.ALIGN_PARENT_TOP));
        bottomContainer = new LinearLayout(context);
        root.addView(bottomContainer, bar(RelativeLayout.ALIGN_PARENT_BOTTOM));
        currentTimeTextView = new TextView(context);
        bottomContainer.addView(currentTimeTextView);
        progressBar = new SeekBar(context);
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        totalTimeTextView = new TextView(context);
        bottomContainer.addView(totalTimeTextView);
        fullscreenButton = new ImageView(context);
        bottomContainer.addView(fullscreenButton);
        startButton = new ImageView(context);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(startButton, center);
    }

    static RelativeLayout.LayoutParams bar(int edge) {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(edge);
        return lp;
    }

    /** The texture always fills its container, whatever type is asked for. */
    public static void setVideoImageDisplayType(int type) {
    }

    /** Continues the player started last if it is paused. */
    public static void goOnPlayOnResume() {
        if (current != null && current.state == STATE_PAUSE && current.mediaInterface != null) {
            current.mediaInterface.start();
            current.onStatePlaying();
        }
    }

    /** The title and screen mode are not shown: the stand-in always fills its parent. */
    public void setUp(String url, String title, int screen) {
        jzDataSource = new JZDataSource(url);
        onStateNormal();
    }

    public void startVideo() {
        current = this;
        if (mediaInterface != null) {
            mediaInterface.release();
        }
        MediaSystem media = new MediaSystem();
        mediaInterface = media;
        onStatePreparing();
        try {
            media.player.setDataSource((String) jzDataSource.getCurrentUrl());
            // The MediaPlayer is created and prepared on the calling thread here, with its
            // listeners called on the main looper; JiaoZiVideoPlayer's MediaPlayer engine instead
            // does this on a worker thread of its own and posts its callbacks to the main thread.
            media.player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void onStateNormal() {
        state = STATE_NORMAL;
    }

    public void onStatePreparing() {
        state = STATE_PREPARING;
    }

    public void onStatePreparingPlaying() {
        state = STATE_PREPARING_PLAYING;
    }

    public void onStatePlaying() {
        state = STATE_PLAYING;
    }

    public void onStatePause() {
        state = STATE_PAUSE;
    }

    public void onStateAutoComplete() {
        state = STATE_AUTO_COMPLETE;
    }

    public void onError(int what, int extra) {
        state = STATE_ERROR;
        if (mediaInterface != null) {
            mediaInterface.release();
            mediaInterface = null;
        }
    }

    /** The end of the media; the player stays at its end. */
    public void onCompletion() {
        onStateAutoComplete();
    }

    /** Called every 300 ms while playing or paused, with the percent played. */
    public void onProgress(int progress, long position, long duration) {
    }

    /** The media engine: one MediaPlayer, prepared and started on the main looper. */
    private class MediaSystem extends JZMediaInterface implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Runnable {

        final MediaPlayer player = new MediaPlayer();

        MediaSystem() {
            player.setOnPreparedListener(this);
            player.setOnCompletionListener(this);
            player.setOnErrorListener(this);
            if (surface != null) {
                player.setSurface(surface);
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (mediaInterface != this) {
                return;
            }
            onStatePreparingPlaying();
            player.start();
            onStatePlaying();
            handler.postDelayed(this, 300);
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (mediaInterface == this) {
                Jzvd.this.onCompletion();
            }
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            if (mediaInterface == this) {
                Jzvd.this.onError(what, extra);
            }
            return true;
        }

        /** The progress tick, posted until the media is released. */
        @Override
        public void run() {
            if (state == STATE_PLAYING || state == STATE_PAUSE) {
                long position = player.getCurrentPosition();
                long duration = player.getDuration();
                onProgress(duration > 0 ? (int) (position * 100 / duration) : 0, position, duration);
            }
            handler.postDelayed(this, 300);
        }

        @Override
        public void start() {
            player.start();
        }

        @Override
        public void pause() {
            player.pause();
        }

        @Override
        public void seekTo(long time) {
            player.seekTo((int) time);
        }

        @Override
        public void setVolume(float leftVolume, float rightVolume) {
            player.setVolume(leftVolume, rightVolume);
        }

        @Override
        public long getCurrentPosition() {
            return player.getCurrentPosition();
        }

        @Override
        public void release() {
            handler.removeCallbacks(this);
            player.release();
        }
    }
}
