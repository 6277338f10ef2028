// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTFeedAd extends TTNativeAd {

    /** Test switch: when true, the video is paused and continued once right after it starts. */
    public static boolean pauseOnce = false;

    private VideoAdListener videoAdListener;

    TTFeedAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    /** No cover: nothing is drawn. */
    public TTImage getVideoCoverImage() {
        return null;
    }

    /** In seconds. */
    public double getVideoDuration() {
        return 15.0;
    }

    public void setVideoAdListener(VideoAdListener listener) {
        videoAdListener = listener;
    }

    /** After shown: video loaded, started (paused and continued if pauseOnce) and complete. */
    @Override
    void onShown() {
        if (videoAdListener != null) {
            videoAdListener.onVideoLoad(this);
        }
        if (videoAdListener != null) {
            videoAdListener.onVideoAdStartPlay(this);
        }
        if (videoAdListener != null && pauseOnce) {
            videoAdListener.onVideoAdPaused(this);
            videoAdListener.onVideoAdContinuePlay(this);
        }
        if (videoAdListener != null) {
            videoAdListener.onVideoAdComplete(this);
        }
    }

    public interface VideoAdListener {
        void onVideoLoad(TTFeedAd ad);

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay(TTFeedAd ad);

        void onVideoAdPaused(TTFeedAd ad);

        void onVideoAdContinuePlay(TTFeedAd ad);

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete(TTFeedAd ad);
    }
}
