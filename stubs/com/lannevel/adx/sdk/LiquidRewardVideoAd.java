// Stand-in for the ADX SDK's reward video ad (com.lannevel.adx.sdk.LiquidRewardVideoAd): plain, no real ads; see README.
package com.lannevel.adx.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class LiquidRewardVideoAd {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }

    /** The request this ad answered. */
    public final LiquidAdSlot slot;
    private final String payload;
    private final String uuid = UUID.randomUUID().toString();

    LiquidRewardVideoAd(LiquidAdSlot slot, String payload) {
        this.slot = slot;
        this.payload = payload;
    }

    public List<String> getAdxBackupList() {
        return new ArrayList<>();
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

    public boolean isApp() {
        return false;
    }
}
