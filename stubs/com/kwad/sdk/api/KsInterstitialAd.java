// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsInterstitialAd {

    private final int ecpm = KsAdSDK.ecpm;

    /** The last win notice (setBidEcpm) and loss notice (reportAdExposureFailed), for tests. */
    public long bidEcpm;
    public long highestLossPrice;
    public int exposureFailedStatus;
    public AdExposureFailedReason exposureFailedReason;

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(long bidEcpm, long highestLossPrice) {
        this.bidEcpm = bidEcpm;
        this.highestLossPrice = highestLossPrice;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        exposureFailedStatus = status;
        exposureFailedReason = reason;
    }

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
