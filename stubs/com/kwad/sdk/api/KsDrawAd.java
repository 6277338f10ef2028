// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsDrawAd {

    private AdInteractionListener listener;
    private View drawView;

    /**
     * Makes one plain view per ad; when it is first made, show, play start and play end follow
     * on the main looper (to the listener set by then).
     */
    public View getDrawView(Context context) {
        if (drawView == null) {
            drawView = new View(context);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow();
                        listener.onVideoPlayStart();
                        listener.onVideoPlayEnd();
                    }
                }
            });
        }
        return drawView;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public interface AdInteractionListener {

        void onAdClicked();

        void onAdShow();

        void onVideoPlayStart();

        void onVideoPlayPause();

        void onVideoPlayResume();

        void onVideoPlayEnd();

        void onVideoPlayError();
    }
}
