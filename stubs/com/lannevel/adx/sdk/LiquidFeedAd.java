// Stand-in for the ADX SDK's feed ad (com.lannevel.adx.sdk.LiquidFeedAd): plain, no real ads; see README.
package com.lannevel.adx.sdk;

import java.util.List;
import java.util.UUID;

public class LiquidFeedAd {
    public interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }

    private final String payload;
    private final String uuid = UUID.randomUUID().toString();

    LiquidFeedAd(String payload) {
        this.payload = payload;
    }

    public String getPayload() {
        return payload;
    }

    public String getUuid() {
        return uuid;
    }

    public String getExtraInfo() {
        return "";
    }
}
