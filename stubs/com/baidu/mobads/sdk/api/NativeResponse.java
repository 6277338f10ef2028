// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

import java.util.LinkedHashMap;

/** One native feed ad, made by BaiduNativeManager.loadFeedAd. */
public class NativeResponse {

    /** The last bidding notices the project sent, for a test to read. */
    public LinkedHashMap<String, Object> biddingSuccessParams;
    public LinkedHashMap<String, Object> biddingFailParams;

    NativeResponse() {
    }

    public String getECPMLevel() {
        return String.valueOf(BDAdConfig.ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        biddingSuccessParams = params;
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        biddingFailParams = params;
    }
}
