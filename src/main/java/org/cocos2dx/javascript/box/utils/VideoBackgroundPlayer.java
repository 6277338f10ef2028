/*
 * Plays a looping, control-free background video behind the Cocos game view through one shared
 * JzvdStd player, and reports playback events to the JavaScript layer through
 * JavaScriptHelper.onCocosCallAndroid. Callers get the single instance with getInstance, attach
 * its view with setContainer, then drive it with playVideo, prepareNextVideo, pause/resume,
 * setMute and enable/disableVideoPlay. Most public methods that touch views repost themselves to
 * the main looper when called from another thread. Remote URLs are routed through a process-wide
 * HttpProxyCacheServer, so playback and preloadVideo share one disk cache. lastPlayedUrl,
 * lastPlayPosition, volumeRecord and isVideoPlayEnabled carry state between calls: completion
 * restarts the current URL, resume restores position and volume, and release clears everything,
 * including the static instance.
 */
package org.cocos2dx.javascript.box.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jzvd.Jzvd;
import cn.jzvd.JzvdStd;

import com.appbox.baseutils.LogUtils;
import com.danikula.videocache.HttpProxyCacheServer;

import org.cocos2dx.javascript.JavaScriptHelper;

/**
 * Singleton: the constructor is private, instance is set only in getInstance and cleared only in
 * release, so the first getInstance after release builds a new player and a new proxy.
 */
public class VideoBackgroundPlayer {
    private static final String TAG = "JzvdVideoBackgroundPlayer";
    /**
     * volatile so a thread taking the unlocked fast path in getInstance sees a fully constructed
     * object.
     */
    private static volatile VideoBackgroundPlayer instance;
    /**
     * Context from the very first getInstance call; contexts passed on later calls are ignored.
     */
    private Context context;
    private JzvdStd jzvdStd;
    private RelativeLayout container;
    /**
     * Bound to the main looper, so posting to it is how off-thread calls get onto the UI thread;
     * release drops everything still queued on it.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Static, so every instance created after a release shares the same cache server until release
     * nulls it.
     */
    private static HttpProxyCacheServer globalProxy;
    /**
     * Null when getProxy failed; playVideo then uses URLs as given and preloadVideo does nothing.
     */
    private HttpProxyCacheServer proxy;
    /**
     * Last volume applied by setMute, kept in the range 0.0 to 1.0; pause sets the player volume
     * to 0, and resume reapplies this value through resumeVolume.
     */
    private float volumeRecord = 0.2f;
    /**
     * playVideo stores the caller's URL here, while handleVideoCompletion overwrites it with the
     * data source's current URL, which may be the proxied one; pause, resume and enableVideoPlay
     * treat an empty value as nothing played yet.
     */
    private String lastPlayedUrl; // 保存最近播放的URL
    /**
     * Reset to 0 by playVideo and saved by pause; resume seeks to it only when it is greater than
     * 0.
     */
    private long lastPlayPosition = 0; // 保存最近播放的位置

    /**
     * Runs under the class lock from getInstance; the proxy is fetched before initPlayer, and
     * getProxy may sleep for one second on this thread if the first build fails.
     */
    private VideoBackgroundPlayer(Context pContext) {
        context = pContext;
        proxy = getProxy(context);
        initPlayer();
    }

    /**
     * Double-checked locking: the unlocked check avoids taking the lock once the instance exists,
     * and the locked check stops two racing threads from both constructing it.
     */
    public static VideoBackgroundPlayer getInstance(Context pContext) {

        if (instance == null) {
            synchronized (VideoBackgroundPlayer.class) {
                if (instance == null) {
                    instance = new VideoBackgroundPlayer(pContext);
                }
            }
        }
        return instance;
    }

    /**
     * Builds a fresh JzvdStd with no data source and assigns it to jzvdStd; it does not attach the
     * view to any container, so callers that replace a live player must re-add it themselves, as
     * resume does.
     */
    private void initPlayer() {
        // Anonymous subclass: each state callback runs the base behaviour and then
        // hideAllControls, so the player stays bare whatever state it enters, and the callbacks
        // also forward lifecycle events to JavaScript.
        jzvdStd = new JzvdStd(context) {

            private void completeOnMainThread() {
                handleVideoCompletion();
            }

            // super is not called, so the library's own completion handling is replaced by the
            // JavaScript notification followed by the restart in handleVideoCompletion.
            @Override
            public void onCompletion() {
                LogUtils.d("JZVD", "onCompletion 被调用");
                // A failure in the JavaScript bridge is only logged, so the video still restarts
                // below.
                try {
                    JavaScriptHelper.onCocosCallAndroid("window.callAndroid.onVideoPlayComplete()");
                } catch (Exception e) {
                    LogUtils.e("JZVD", "播放完成回调报错：" + e.getMessage());
                }
                // 确保在主线程上执行状态恢复
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    // The player state is only changed on the main thread; a call from another
                    // thread is queued rather than run inline.
                    mainHandler.post(this::completeOnMainThread);
                } else {
                    handleVideoCompletion();
                }
            }

            @Override
            public void onStatePreparingPlaying() {
                super.onStatePreparingPlaying();
                LogUtils.d("JZVD", "视频准备播放...");
                // 通知 cocos 层视频准备播放
                JavaScriptHelper.onCocosCallAndroid("window.callAndroid.onVideoPreparing()");
                hideAllControls();
            }

            @Override
            public void onStatePlaying() {
                super.onStatePlaying();
                LogUtils.d("JZVD", "视频开始播放...");
                hideAllControls();
                JavaScriptHelper.onCocosCallAndroid("window.callAndroid.onVideoPlayStart()");
            }

            @Override
            public void onStatePause() {
                super.onStatePause();
                LogUtils.d("JZVD", "视频暂停播放...");
                hideAllControls();
            }

            // super is not called here, so the library never updates its progress widgets; the
            // call only keeps the controls hidden on every progress tick.
            @Override
            public void onProgress(int progress, long position, long duration) {

                hideAllControls();
            }

            @Override
            public void onError(int what, int extra) {
                // The error code is inlined as a quoted string argument, e.g. what = -38 produces
                // onVideoPlayError('-38').
                super.onError(what, extra);
                // 通知 cocos 层视频播放错误
                JavaScriptHelper.onCocosCallAndroid("window.callAndroid.onVideoPlayError('" + what + "')");
                LogUtils.d("JZVD", "播放错误：" + what + " extra:" + extra);
                hideAllControls();
            }

            @Override
            public void onStateAutoComplete() {
                super.onStateAutoComplete();
                hideAllControls();
            }

            @Override
            public void onStateNormal() {
                super.onStateNormal();
                hideAllControls();
            }

            @Override
            public void onStatePreparing() {
                super.onStatePreparing();
                hideAllControls();
            }

        };

        // Starts with an empty URL so the player exists before any video is known; playVideo later
        // supplies the real source.
        jzvdStd.setUp("", "", Jzvd.SCREEN_FULLSCREEN);
        // The display type is set through a static method, so it applies to the library's players
        // globally, not just this one; fill-crop scales the video to cover the view.
        JzvdStd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);
        // Returning true consumes every touch, so taps never reach the player's own controls or
        // gestures.
        jzvdStd.setOnTouchListener((v, event) -> true); // 禁用触摸
        hideAllControls();
    }


    /**
     * 处理视频播放完成后的状态
     */
    private void handleVideoCompletion() {
        // Restarts the same video on completion, which gives endless looping, or replays
        // lastPlayedUrl when the player has lost its source; any exception falls through to a
        // replay from the catch block.
        try {
            LogUtils.d(TAG, "处理视频播放完成");

            String currentUrl = null;
            if (jzvdStd != null && jzvdStd.jzDataSource != null) {
                currentUrl = (String) jzvdStd.jzDataSource.getCurrentUrl();
            }

            // 当 currentUrl 为空时，尝试重新初始化播放器并使用保存的URL重新播放
            if (TextUtils.isEmpty(currentUrl)) {
                // Reached with the empty source from initPlayer or a cleared data source; if
                // lastPlayedUrl is also empty, nothing is replayed and the looping stops.
                LogUtils.e(TAG, "currentUrl 为空，尝试重新初始化播放器");

                // 重新初始化 Jzvd 播放器
                if (jzvdStd == null) {
                    // Only rebuilds when the player was released; a rebuilt player is not in any
                    // container.
                    initPlayer();
                }

                // 使用保存的最近播放URL重新设置视频
                if (!TextUtils.isEmpty(lastPlayedUrl)) {
                    LogUtils.d(TAG, "使用上次播放的URL重新播放: " + lastPlayedUrl);
                    // playVideo resets lastPlayPosition to 0, so the replay starts from the
                    // beginning.
                    playVideo(lastPlayedUrl);
                    return;
                }
            } else {
                // 保存URL以便未来使用
                lastPlayedUrl = currentUrl;

                // 先确保 jzvdStd 和 mediaInterface 都不为 null
                if (jzvdStd != null && jzvdStd.mediaInterface != null) {
                    // Seeking to 0 and calling start on the existing media interface restarts
                    // playback without preparing the source again.
                    LogUtils.d(TAG, "开始循环播放视频: " + currentUrl);

                    // 重置播放位置到开始
                    jzvdStd.mediaInterface.seekTo(0);

                    // 开始播放
                    jzvdStd.mediaInterface.start();
                } else {
                    // 如果 mediaInterface 为 null，尝试重新设置视频源并播放
                    LogUtils.d(TAG, "重新设置视频源并播放: " + currentUrl);
                    // Without a media interface, the source is set up again and a full start is
                    // issued instead.
                    jzvdStd.setUp(currentUrl, "", Jzvd.SCREEN_FULLSCREEN);
                    jzvdStd.startVideo();
                }
            }
        } catch (Exception e) {
            // Replaying through playVideo here means a failed loop restarts from lastPlayedUrl
            // rather than stopping.
            LogUtils.e(TAG, "循环播放失败: " + e.getMessage());
            e.printStackTrace();
            // 发生异常时，尝试重新播放
            if (!TextUtils.isEmpty(lastPlayedUrl)) {
                LogUtils.d(TAG, "发生异常，尝试重新播放: " + lastPlayedUrl);
                playVideo(lastPlayedUrl);
            }
        }
    }

    /**
     * Sets the source and starts playback on the main thread, preferring a proxied URL for remote
     * sources; failures are retried and then fall back to the raw URL, and no exception escapes.
     */
    public void playVideo(String url) {
        // Checked before the thread hop, so an empty URL never gets queued.
        if (TextUtils.isEmpty(url)) {
            LogUtils.e(TAG, "playVideo url is null or empty");
            return;
        }

        // 检查视频播放是否被禁用
        if (!isVideoPlayEnabled) {
            LogUtils.d(TAG, "视频播放被禁用，不执行播放");
            return;
        }

        // 重置播放位置
        lastPlayPosition = 0;
        // 保存当前播放的URL
        lastPlayedUrl = url;

        // lastPlayedUrl and lastPlayPosition are already updated on the calling thread; the
        // reposted call repeats both checks and assignments on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> playVideo(url));
            return;
        }

        try {
            // 检查是否是本地文件路径
            String videoUrl = url;
            boolean isLocalFile = url.startsWith("file://");

            if (isLocalFile) {
                // 确保我们有原始的网络URL - 优先使用lastPlayedUrl
                if (!TextUtils.isEmpty(lastPlayedUrl) && !lastPlayedUrl.startsWith("file://")) {
                    LogUtils.d(TAG, "使用保存的原始网络URL: " + lastPlayedUrl);
                    videoUrl = lastPlayedUrl;
                } else {
                    // 如果没有保存的原始URL，使用本地文件路径
                    LogUtils.e(TAG, "没有保存的原始网络URL，使用本地文件路径");
                    videoUrl = url;
                }
            } else {
                // 如果不是本地文件，则尝试获取代理URL
                if (proxy != null) {
                    // 添加重试机制
                    int retryCount = 0;
                    int maxRetries = 3;
                    // Up to three attempts: e.g. if the first two calls throw and the third
                    // returns, videoUrl is the proxy URL; if all three throw, retryCount reaches 3
                    // and the raw URL is used.
                    while (retryCount < maxRetries) {
                        try {
                            videoUrl = proxy.getProxyUrl(url);
                            break;
                        } catch (Exception e) {
                            retryCount++;
                            LogUtils.e(TAG, "获取代理URL失败，重试次数: " + retryCount + ", 错误: " + e.getMessage());
                            if (retryCount >= maxRetries) {
                                LogUtils.e(TAG, "达到最大重试次数，使用原始URL");
                                videoUrl = url; // 如果所有重试都失败，使用原始URL
                                break;
                            }
                        }
                    }
                } else {
                    LogUtils.e(TAG, "proxy is null, using original URL");
                    videoUrl = url;
                }
            }


            // jzvdStd is null only after release; a player rebuilt here has no container until
            // setContainer is called again.
            if (jzvdStd == null) {
                initPlayer();
            }

            // 重新设置视频源
            jzvdStd.setUp(videoUrl, "", Jzvd.SCREEN_FULLSCREEN);
            // Reapplied on every play, alongside the same call in initPlayer.
            JzvdStd.setVideoImageDisplayType(Jzvd.VIDEO_IMAGE_DISPLAY_TYPE_FILL_SCROP);

            // 确保播放器可见
            jzvdStd.setVisibility(View.VISIBLE);
            // pause and disableVideoPlay set these views to GONE, so they are made visible again
            // before a new start.
            if (jzvdStd.textureView != null) {
                jzvdStd.textureView.setVisibility(View.VISIBLE);
            }
            if (jzvdStd.textureViewContainer != null) {
                jzvdStd.textureViewContainer.setVisibility(View.VISIBLE);
                // 确保容器背景透明
                jzvdStd.textureViewContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }

            // 清理所有控件
            hideAllControls();

            // 开始播放
            // 添加重试机制
            int playRetryCount = 0;
            // startVideo is attempted at most three times; onStateNormal resets the player between
            // attempts, and the third failure is rethrown to the outer catch.
            int maxPlayRetries = 3;
            while (playRetryCount < maxPlayRetries) {
                try {
                    jzvdStd.startVideo();
                    break;
                } catch (Exception e) {
                    playRetryCount++;
                    LogUtils.e(TAG, "播放失败，重试次数: " + playRetryCount + ", 错误: " + e.getMessage());
                    if (playRetryCount >= maxPlayRetries) {
                        throw e;
                    }
                    // Retried at once: this runs on the main thread, which must not sleep.
                    jzvdStd.onStateNormal();
                }
            }

        } catch (Exception e) {
            // Last resort: set up the caller's URL without the proxy and start once; a second
            // failure is only logged.
            LogUtils.e(TAG, "playVideo error: " + e.getMessage());
            e.printStackTrace();

            // 如果播放失败，尝试直接播放原始URL
            try {
                if (jzvdStd != null) {
                    LogUtils.e(TAG, "尝试直接播放原始URL: " + url);
                    jzvdStd.setUp(url, "", Jzvd.SCREEN_FULLSCREEN);
                    jzvdStd.startVideo();
                }
            } catch (Exception ex) {
                LogUtils.e(TAG, "直接播放原始URL也失败: " + ex.getMessage());
            }
        }
    }

    /**
     * Strips the JzvdStd chrome down to the video surface: hides every control, disables and
     * zeroes the progress bars, makes backgrounds transparent, stretches the texture container and
     * sets immersive system UI flags. It is called from every state callback, so it must stay
     * cheap and must tolerate any widget being null.
     */
    private void hideAllControls() {
        if (jzvdStd != null) {
            // 隐藏全屏按钮
            if (jzvdStd.fullscreenButton != null) {
                jzvdStd.fullscreenButton.setVisibility(View.GONE);
            }
            // 隐藏返回按钮
            if (jzvdStd.backButton != null) {
                jzvdStd.backButton.setVisibility(View.GONE);
            }
            // 隐藏开始按钮
            if (jzvdStd.startButton != null) {
                jzvdStd.startButton.setVisibility(View.GONE);
            }
            // 隐藏电池时间布局
            if (jzvdStd.batteryTimeLayout != null) {
                jzvdStd.batteryTimeLayout.setVisibility(View.GONE);
            }
            // 隐藏标题
            if (jzvdStd.titleTextView != null) {
                jzvdStd.titleTextView.setVisibility(View.GONE);
            }
            // 隐藏顶部容器
            if (jzvdStd.topContainer != null) {
                jzvdStd.topContainer.setVisibility(View.GONE);
                jzvdStd.topContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
            // 隐藏底部容器
            if (jzvdStd.bottomContainer != null) {
                jzvdStd.bottomContainer.setVisibility(View.GONE);
                jzvdStd.bottomContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
            // 隐藏进度条相关
            if (jzvdStd.progressBar != null) {
                jzvdStd.progressBar.setVisibility(View.GONE);
                jzvdStd.progressBar.setEnabled(false);
                jzvdStd.progressBar.setClickable(false);
                jzvdStd.progressBar.setProgress(0);
                jzvdStd.progressBar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
            // 隐藏底部进度条
            if (jzvdStd.bottomProgressBar != null) {
                jzvdStd.bottomProgressBar.setVisibility(View.GONE);
                jzvdStd.bottomProgressBar.setEnabled(false);
                jzvdStd.bottomProgressBar.setClickable(false);
                jzvdStd.bottomProgressBar.setProgress(0);
                jzvdStd.bottomProgressBar.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                // Height 0 keeps the bottom bar from taking space even if the library makes it
                // visible again.
                android.view.ViewGroup.LayoutParams params = jzvdStd.bottomProgressBar.getLayoutParams();
                if (params != null) {
                    params.height = 0;
                    jzvdStd.bottomProgressBar.setLayoutParams(params);
                }
            }
            // 隐藏时间文本
            if (jzvdStd.currentTimeTextView != null) {
                jzvdStd.currentTimeTextView.setVisibility(View.GONE);
            }
            if (jzvdStd.totalTimeTextView != null) {
                jzvdStd.totalTimeTextView.setVisibility(View.GONE);
            }
            // 确保整个 jzvdStd 区域不可点击
            jzvdStd.setClickable(false);
            // Together with the touch listener from initPlayer, this keeps the player from taking
            // clicks or focus away from the game view above it.
            jzvdStd.setFocusable(false);

            // 确保纹理容器正确显示（关键！）
            if (jzvdStd.textureViewContainer != null) {
                // The texture container is the one part forced visible, at full size, because it
                // holds the video surface.
                jzvdStd.textureViewContainer.setVisibility(View.VISIBLE);
                jzvdStd.textureViewContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                android.widget.RelativeLayout.LayoutParams params =
                        new android.widget.RelativeLayout.LayoutParams(
                                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
                jzvdStd.textureViewContainer.setLayoutParams(params);
            }

            // 确保背景透明
            jzvdStd.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            // The parent is the container passed to setContainer, so its background is made
            // transparent as well.
            if (jzvdStd.getParent() instanceof android.view.View) {
                android.view.View v = (android.view.View) jzvdStd.getParent();
                v.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            }
            // 去除所有内边距
            jzvdStd.setPadding(0, 0, 0, 0);
            // 沉浸式全屏显示
            jzvdStd.setSystemUiVisibility(
                    android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
            );
        }
    }

    /**
     * Attaches the player view at the bottom of the given container, filling it; a null container
     * is rejected before the thread hop.
     */
    public void setContainer(RelativeLayout pContainer) {
        if (pContainer == null) {
            LogUtils.e(TAG, "setContainer container is null");
            return;
        }
        LogUtils.d(TAG, "setContainer。。。");
        // View hierarchy changes must happen on the main thread, so off-thread calls are queued
        // and return at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> setContainer(pContainer));
            LogUtils.d(TAG, "setContainer 不是主线程");
            return;
        }

        // 如果已有容器，先移除
        if (container != null) {
            // A view can have only one parent, and addView throws if the child still has one, so
            // the player is detached from the previous container first.
            container.removeView(jzvdStd);
        }

        // 添加到新容器
        container = pContainer;

        // 设置全屏布局参数
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        // The view is then inserted at child index 0, so the container's other children, such as
        // the game surface, draw on top of the video.
        lp.setMargins(0, 0, 0, 0); // 确保没有边距

        // 将 jzvdStd 添加到容器底层
        container.addView(jzvdStd, 0, lp);

        // 确保播放器可见并覆盖全屏
        jzvdStd.setVisibility(View.VISIBLE);
        // A transparent background keeps the player from covering anything behind it before the
        // first frame arrives.
        jzvdStd.setBackgroundColor(android.graphics.Color.TRANSPARENT); // 设置背景为透明

        // 如果有 textureView，确保它也是可见的
        if (jzvdStd.textureView != null) {
            jzvdStd.textureView.setVisibility(View.VISIBLE);
        }

        // 重要：确保纹理容器也被正确设置
        if (jzvdStd.textureViewContainer != null) {
            jzvdStd.textureViewContainer.setVisibility(View.VISIBLE);
            jzvdStd.textureViewContainer.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            // 确保纹理容器覆盖全屏
            jzvdStd.textureViewContainer.setPadding(0, 0, 0, 0);

            // 确保纹理容器有正确的布局参数
            android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams(
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                    android.widget.RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(android.widget.RelativeLayout.CENTER_IN_PARENT);
            params.setMargins(0, 0, 0, 0);
            // The texture container gets full-size, centered, margin-free layout params so the
            // video surface fills the player.
            jzvdStd.textureViewContainer.setLayoutParams(params);
        }

        // 清理所有控制
        hideAllControls();
    }

    /**
     * Switches to another URL by resetting the player to its normal state and calling playVideo;
     * unlike playVideo, it hops to the main thread before checking for an empty URL.
     */
    public void prepareNextVideo(String url) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> prepareNextVideo(url));
            LogUtils.d(TAG, "prepareNextVideo 不是主线程");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "prepareNextVideo url is null... ");
            return;
        }

        try {
            if (jzvdStd != null) {
                // Resetting first stops the current source before the new one is set up.
                jzvdStd.onStateNormal();
            }
            playVideo(url);
        } catch (Exception e) {
            // If the reset throws, the new URL is still played.
            LogUtils.d(TAG, "prepareNextVideo error：" + e.getMessage());
            e.printStackTrace();
            playVideo(url);
        }
    }

    /**
     * Asks the shared proxy for the URL on the caller's thread and discards the result; an empty
     * URL or a null proxy makes it a no-op, and an exception from getProxyUrl reaches the caller.
     */
    public void preloadVideo(String url) {
        if (TextUtils.isEmpty(url)) {
            LogUtils.d(TAG, "preloadVideo url is null... ");
            return;
        }
        //使用代理缓存，进行提前加载
        LogUtils.d(TAG, "preloadVideo 开始预加载... ");
        // Runs on the caller's thread and touches no view. Only the proxy is asked for the URL,
        // when there is one.
        if (proxy != null) {
            proxy.getProxyUrl(url);
        }
    }

    /**
     * Sets the volume from a numeric string, e.g. "1.5" is clamped to 1.0, "-0.3" to 0.0 and "0"
     * mutes; a non-numeric value is logged and leaves the volume as it was.
     */
    public void setMute(String mute) {
        try {
            // Off the main thread, the call is queued only while the main thread is alive; either
            // way this invocation returns.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // 检查主线程是否还活着
                if (Looper.getMainLooper().getThread().isAlive()) {
                    mainHandler.post(() -> setMute(mute));
                } else {
                    LogUtils.e(TAG, "setMute: Main thread is not alive");
                }
                return;
            }

            if (jzvdStd != null && jzvdStd.mediaInterface != null) {
                try {
                    // Math.min then Math.max clamp the parsed value into 0.0 to 1.0.
                    float volume = Math.max(0.0f, Math.min(1.0f, Float.parseFloat(mute)));
                    // The value is recorded only when a media interface exists, so a call made
                    // before playback has started neither sets nor remembers the volume.
                    volumeRecord = volume;
                    jzvdStd.mediaInterface.setVolume(volume, volume);
                } catch (NumberFormatException e) {
                    LogUtils.e(TAG, "setMute error: invalid mute value - " + mute);
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "setMute error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 获取视频缓存代理服务器实例
     * 确保在整个应用生命周期内只创建一个代理实例
     */
    private static HttpProxyCacheServer getProxy(Context pContext) {
        // Builds the shared cache server once and returns it on later calls; a null context or two
        // failed builds give null, which callers must handle.
        if (pContext == null) {
            LogUtils.e(TAG, "getProxy context is null");
            return null;
        }

        if (globalProxy == null) {
            try {
                // At most 10 files and 100 * 1024 * 1024 = 104857600 bytes of disk cache.
                globalProxy = new HttpProxyCacheServer.Builder(pContext).maxCacheFilesCount(10)  // 最多缓存10个文件
                        .maxCacheSize(100 * 1024 * 1024) // 设置100MB的磁盘缓存
                        .build();
            } catch (Exception e) {
                LogUtils.e(TAG, "创建 HttpProxyCacheServer 失败: " + e.getMessage());
                // 尝试重新创建服务器
                try {
                    // The retry waits one second on the calling thread, which is whatever thread
                    // called getInstance.
                    Thread.sleep(1000);
                    globalProxy = new HttpProxyCacheServer.Builder(pContext).maxCacheFilesCount(10)  // 最多缓存10个文件
                            .maxCacheSize(100 * 1024 * 1024) // 设置100MB的磁盘缓存
                            .build();
                } catch (Exception retryException) {
                    LogUtils.e(TAG, "重试创建 HttpProxyCacheServer 失败: " + retryException.getMessage());
                    // globalProxy stays null, so the next call makes a fresh attempt.
                    return null;
                }
            }
        }
        return globalProxy;
    }

    // 添加一个标志来控制视频播放状态
    private boolean isVideoPlayEnabled = true;

    /**
     * Saves the position, silences and pauses the media, puts the player into the pause state and
     * hides the video; it does nothing while playback is disabled or before anything has been
     * played.
     */
    public void pause() {
        try {
            // 安全检查 - 确保mainHandler不为空且主线程存活
            if (mainHandler == null || !Looper.getMainLooper().getThread().isAlive()) {
                LogUtils.e(TAG, "Handler已死亡，无法执行pause操作");
                return;
            }

            // After queuing itself on the main thread, this invocation returns without acting.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // 检查主线程是否还活着
                if (Looper.getMainLooper().getThread().isAlive()) {
                    mainHandler.post(() -> pause());
                } else {
                    LogUtils.e(TAG, "主线程已死亡，无法执行pause操作");
                    return;
                }
                return;
            }

            // 检查视频播放是否被禁用
            if (!isVideoPlayEnabled) {
                LogUtils.d(TAG, "视频播放被禁用，不执行暂停逻辑");
                return;
            }

            // With no URL there is nothing to resume later, so the player is left alone.
            if (TextUtils.isEmpty(lastPlayedUrl)) {
                LogUtils.d(TAG, "视频未播放过，不执行暂停逻辑");
                return;
            }

            if (jzvdStd != null) {
                try {
                    if (jzvdStd.mediaInterface != null) {
                        // 保存当前播放位置
                        lastPlayPosition = jzvdStd.mediaInterface.getCurrentPosition();
                        // This saved value is what resume seeks to when it has to rebuild the
                        // source.
                        LogUtils.d(TAG, "保存播放位置: " + lastPlayPosition);
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "保存播放位置失败: " + e.getMessage());
                }

                try {
                    if (jzvdStd.mediaInterface != null) {
                        try {
                            // Volume is zeroed before pausing; resume restores volumeRecord
                            // afterwards.
                            jzvdStd.mediaInterface.setVolume(0, 0);
                        } catch (Exception e) {
                            LogUtils.e(TAG, "设置音量为0失败: " + e.getMessage());
                        }
                        jzvdStd.mediaInterface.pause();
                    }
                    // Called even without a media interface, so the player's state reads as paused
                    // and resume can take its plain continue path.
                    jzvdStd.onStatePause();
                } catch (Exception e) {
                    LogUtils.e(TAG, "暂停播放失败: " + e.getMessage());
                }

                // 隐藏视频画面
                setVideoVisibility(false);
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "pause error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Continues a paused video, or sets lastPlayedUrl up again, seeks to the saved position and
     * starts it; it then restores the volume and shows the video, and every failure is logged
     * rather than thrown.
     */
    public void resume() {
        try {
            // Off-thread calls are queued on the main looper and return.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(this::resume);
                return;
            }

            // 检查视频播放是否被禁用
            if (!isVideoPlayEnabled) {
                LogUtils.d(TAG, "视频播放被禁用，不执行恢复逻辑");
                return;
            }

            // Nothing has been played since start or release, so there is nothing to resume.
            if (TextUtils.isEmpty(lastPlayedUrl)) {
                LogUtils.d(TAG, "首次进入应用，不执行恢复逻辑");
                return;
            }

            // 确保jzvdStd已初始化
            if (jzvdStd == null) {
                initPlayer();
            }

            // 确保mediaInterface不为空
            if (jzvdStd == null || jzvdStd.mediaInterface == null) {
                // Without a media interface, resume stops here rather than setting the URL up
                // again.
                LogUtils.e(TAG, "播放器初始化失败");
                return;
            }

            // 检查当前播放状态
            LogUtils.d(TAG, "当前播放器状态: " + jzvdStd.state);
            LogUtils.d(TAG, "期望的暂停状态: 6");

            // 首先尝试正常恢复暂停的视频（6 为暂停状态）
            if (jzvdStd != null && jzvdStd.state == Jzvd.STATE_PAUSE) {
                // 状态正确，继续播放
                LogUtils.d(TAG, "开始-》恢复播放");
                // Plain continue when the player is still in the state that pause left it in.
                Jzvd.goOnPlayOnResume();
            } else {
                // 状态错误时重新播放
                LogUtils.d(TAG, "开始-》重新播放，当前状态: " + jzvdStd.state);
                // Any other state, e.g. after the library reset the player, restarts the last URL
                // from its source.
                jzvdStd.setUp(lastPlayedUrl, "", Jzvd.SCREEN_FULLSCREEN);
                // A saved position of 0 means start from the beginning, so no seek is queued.
                if (lastPlayPosition > 0) {
                    // 使用主线程执行seekTo操作
                    try {
                        Handler mainHandler = new Handler(Looper.getMainLooper());
                        // Posted from the main thread, so the seek runs only after this resume
                        // call has finished, that is after startVideo below.
                        mainHandler.post(() -> {
                            try {
                                if (jzvdStd != null && jzvdStd.mediaInterface != null) {
                                    jzvdStd.mediaInterface.seekTo(lastPlayPosition);
                                }
                            } catch (Exception e) {
                                LogUtils.e(TAG, "seekTo操作失败: " + e.getMessage());
                            }
                        });
                    } catch (Exception e) {
                        LogUtils.e(TAG, "创建Handler执行seekTo失败: " + e.getMessage());
                    }
                }
                // 确保播放状态正确
                try {
                    // If startVideo throws, the player is rebuilt once; a second failure goes to
                    // the outer catch.
                    jzvdStd.startVideo();
                } catch (Exception e) {
                    LogUtils.e(TAG, "startVideo失败: " + e.getMessage());
                    // 重新初始化播放器
                    JzvdStd old = jzvdStd;
                    // The old view is kept so it can be removed explicitly: setContainer only
                    // removes the current jzvdStd, which by then is the new player.
                    initPlayer();
                    if (container != null) {
                        // The old player is detached before setContainer inserts the new one at
                        // index 0.
                        container.removeView(old);
                        setContainer(container);
                    }
                    jzvdStd.setUp(lastPlayedUrl, "", Jzvd.SCREEN_FULLSCREEN);
                    jzvdStd.startVideo();
                }
            }
            // pause left the volume at 0, so the recorded level is applied again.
            resumeVolume(jzvdStd);

            // Undoes the GONE set by pause.
            setVideoVisibility(true);
        } catch (Exception e) {
            LogUtils.e(TAG, "resume error: " + e.getMessage());
        }
    }

    /**
     * The parameter shadows the field; callers pass the current player.
     */
    private void resumeVolume(JzvdStd jzvdStd) {
        // 确保音量为记录值
        if (jzvdStd.mediaInterface != null) {
            try {
                // Applies the same volume to the left and right channels.
                jzvdStd.mediaInterface.setVolume(volumeRecord, volumeRecord);
            } catch (Exception e) {
                LogUtils.e(TAG, "恢复音量失败: " + e.getMessage());
            }
        }
    }

    /**
     * 设置视频的可见性
     */
    public void setVideoVisibility(boolean visible) {
        // 确保在主线程中执行UI操作
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // Visibility changes are queued to the main thread when called from elsewhere.
            mainHandler.post(() -> setVideoVisibility(visible));
            return;
        }

        if (jzvdStd != null) {
            // GONE rather than INVISIBLE, so the hidden player takes no layout space.
            int visibility = visible ? View.VISIBLE : View.GONE;
            jzvdStd.setVisibility(visibility);
            if (jzvdStd.textureView != null) {
                jzvdStd.textureView.setVisibility(visibility);
            }
            // 控制纹理容器的可见性
            if (jzvdStd.textureViewContainer != null) {
                jzvdStd.textureViewContainer.setVisibility(visibility);
            }
        }
    }

    /**
     * 直接禁用视频播放，不尝试恢复
     */
    public void disableVideoPlay() {
        LogUtils.d(TAG, "临时禁用视频播放");
        // On the main thread, so the pause below runs before the flag is cleared.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // A queued call pauses and then sets the flag on the main thread, in the same order as
            // a direct call.
            mainHandler.post(this::disableVideoPlay);
            return;
        }
        // 首先暂停当前播放
        pause();
        // 然后设置标志
        isVideoPlayEnabled = false;
        // pause returns early when nothing was played, so this call is what hides the view in that
        // case.
        setVideoVisibility(false);
    }


    /**
     * 恢复视频播放功能
     */
    public void enableVideoPlay() {
        LogUtils.d(TAG, "恢复视频播放");
        // The flag is set before resume() because resume() returns early while playback is
        // disabled. Off the main thread it is set again there, after any disable posted before.
        isVideoPlayEnabled = true;
        // A queued call sets the flag again and runs the resume logic on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(this::enableVideoPlay);
            return;
        }

        if (!TextUtils.isEmpty(lastPlayedUrl)) {
            // 如果有上次播放的URL，尝试恢复播放
            try {
                resume();
            } catch (Exception e) {
                LogUtils.e(TAG, "恢复播放失败: " + e.getMessage());
            }
        } else {
            // 如果没有上次播放的URL，通知Cocos层恢复失败
            LogUtils.d(TAG, "没有上次播放的URL，等待新的播放请求");
            try {
                // With no URL to resume, JavaScript is told that resuming failed so it can issue a
                // new playVideo.
                JavaScriptHelper.onCocosCallAndroid("window.callAndroid.onVideoResumeFail()");
            } catch (Exception e) {
                LogUtils.e(TAG, "播放完成回调报错：" + e.getMessage());
            }
        }
    }

    public void release() {
        try {
            // The player is kept in a local so it can still be removed from the container after
            // the field is nulled.
            JzvdStd player = jzvdStd;
            if (jzvdStd != null) {
                if (jzvdStd.mediaInterface != null) {
                    // Frees the media decoder; the view object itself is only detached below.
                    jzvdStd.mediaInterface.release();
                }
                jzvdStd = null;
            }

            if (proxy != null) {
                try {
                    // proxy and globalProxy hold the same server, so shutting it down ends the
                    // cache for the whole process until getInstance builds a new one.
                    proxy.shutdown();
                } catch (Exception e) {
                    LogUtils.e(TAG, "关闭proxy时发生错误: " + e.getMessage());
                }
                proxy = null;
            }

            if (container != null) {
                // Detaches the old player view so it does not stay in the layout.
                container.removeView(player);
                container = null;
            }

            if (mainHandler != null) {
                // Drops every queued repost, e.g. a pending playVideo or seek, so none runs
                // against the released player.
                mainHandler.removeCallbacksAndMessages(null);
            }

            // 清空静态实例
            instance = null;
            // Nulled together with instance, so the next getInstance creates both a new player and
            // a new cache server.
            globalProxy = null;

            // 清空播放状态
            lastPlayedUrl = null;
            lastPlayPosition = 0;
            // The flag is reset to enabled, so a new instance starts able to play.
            isVideoPlayEnabled = true;
        } catch (Exception e) {
            LogUtils.e(TAG, "释放资源时发生错误: " + e.getMessage());
        }
    }

}
