// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import android.view.View;

import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsFeedAd {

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
