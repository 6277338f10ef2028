// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsFeedAd extends KsBiddingAd {

    private AdInteractionListener interactionListener;
    private View feedView;

    public void setAdInteractionListener(AdInteractionListener listener) {
        interactionListener = listener;
    }

    /** A plain view, the same on every call; shown (onAdShow) once, when attached to a window. */
    public View getFeedView(Context context) {
        if (feedView == null) {
            feedView = new View(context) {
                private boolean shown;

                @Override
                protected void onAttachedToWindow() {
                    super.onAttachedToWindow();
                    if (!shown) {
                        shown = true;
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                if (interactionListener != null) {
                                    interactionListener.onAdShow();
                                }
                            }
                        });
                    }
                }
            };
        }
        return feedView;
    }

    /** Answers on the main looper with render success and the view of getFeedView. */
    public void render(final AdRenderListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdRenderSuccess(feedView);
                }
            }
        });
    }

    public interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onDislikeClicked();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();
    }

    public interface AdRenderListener {

        void onAdRenderFailed(int code, String msg);

        void onAdRenderSuccess(View view);
    }
}
