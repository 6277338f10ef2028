// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class KsSplashScreenAd extends KsBiddingAd {

    public boolean isAdEnable() {
        return true;
    }

    /** Returns a plain view; show start and show end follow on the main looper. */
    public View getView(Context context, final SplashScreenAdInteractionListener listener) {
        View view = new View(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShowStart();
                    listener.onAdShowEnd();
                }
            }
        });
        return view;
    }

    public interface SplashScreenAdInteractionListener {

        void onAdClicked();

        void onAdShowError(int code, String extra);

        void onAdShowEnd();

        void onAdShowStart();

        void onSkippedAd();

        void onDownloadTipsDialogShow();

        void onDownloadTipsDialogDismiss();

        void onDownloadTipsDialogCancel();
    }
}
