// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class KsInterstitialAd extends KsBiddingAd {

    private AdInteractionListener listener;

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    /** Fires shown and closed, in that order, on the main looper. */
    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.onAdClosed();
                }
            }
        });
    }

    public interface AdInteractionListener {

        void onAdShow();

        void onAdClosed();
    }
}
