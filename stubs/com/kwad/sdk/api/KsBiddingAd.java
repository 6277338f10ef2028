// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
// Not an SDK type: the price and bidding notices that every ks ad stand-in shares.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

class KsBiddingAd {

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
}
