// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class TTNativeExpressAd extends StandInAd {

    private ExpressAdInteractionListener interactionListener;
    private ExpressVideoAdListener videoAdListener;
    private TTAppDownloadListener downloadListener;
    private View expressAdView;
    private boolean rendered;

    TTNativeExpressAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    /**
     * A blank View here; the SDK's view shows the rendered ad.
     */
    public View getExpressAdView() {
        if (expressAdView == null) {
            expressAdView = new View(context);
        }
        return expressAdView;
    }

    public void setCanInterruptVideoPlay(boolean canInterrupt) {
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setVideoAdListener(ExpressVideoAdListener listener) {
        videoAdListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /**
     * Does nothing here; the SDK keeps this callback and calls it when the user dismisses the ad
     * through its dislike dialog.
     */
    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
    }

    /** The first call renders and shows: render success, shown, video start and complete. */
    public void render() {
        if (rendered) {
            return;
        }
        rendered = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                View view = getExpressAdView();
                if (interactionListener != null) {
                    interactionListener.onRenderSuccess(view, slot.getExpressViewWidth(), slot.getExpressViewHeight());
                }
                if (interactionListener != null) {
                    interactionListener.onAdShow(view, INTERACTION_TYPE);
                }
                if (videoAdListener != null) {
                    videoAdListener.onVideoLoad();
                }
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdStartPlay();
                }
                if (videoAdListener != null) {
                    videoAdListener.onVideoAdComplete();
                }
            }
        });
    }

    public void destroy() {
        interactionListener = null;
        videoAdListener = null;
        downloadListener = null;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public interface AdInteractionListener extends ExpressAdInteractionListener {
        void onAdDismiss();
    }

    public interface ExpressVideoAdListener {
        void onVideoLoad();

        void onVideoError(int errorCode, int extraCode);

        void onVideoAdStartPlay();

        void onVideoAdPaused();

        void onVideoAdContinuePlay();

        void onProgressUpdate(long current, long duration);

        void onVideoAdComplete();

        void onClickRetry();
    }
}
