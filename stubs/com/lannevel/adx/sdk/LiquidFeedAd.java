// Stand-in for the ADX SDK's feed ad (com.lannevel.adx.sdk.LiquidFeedAd): plain, no real ads; see README.
package com.lannevel.adx.sdk;

import java.util.List;
import java.util.UUID;

public class LiquidFeedAd {
    public interface FeedAdListener {
        void onError(int code, String message);

        void onLoad(List<LiquidFeedAd> ads);
    }

    /** The request this ad answered. */
    public final LiquidAdSlot slot;
    private final String payload;
    private final String uuid = UUID.randomUUID().toString();

    LiquidFeedAd(LiquidAdSlot slot, String payload) {
        this.slot = slot;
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
