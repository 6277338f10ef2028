// Stand-in for the ADX SDK's feed ad (com.lannevel.adx.sdk.LiquidFeedAd): plain, no real ads; see README.
package com.lannevel.adx.sdk;

import java.util.List;

public class LiquidFeedAd {
    public interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }

    private final String payload;

    LiquidFeedAd(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public String getExtraInfo() {
        return "";
    }
}
