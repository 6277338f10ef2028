// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/** What every loaded ad shares here: its price and the bidding notices the project sends it. */
abstract class StandInAd {

    static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Every ad here is a landing-page ad (3), not a download ad (4). */
    static final int INTERACTION_TYPE = 3;

    final Context context;
    final AdSlot slot;
    private final int price;

    /** Last win(...) price, setPrice(...) price and loss(...) arguments, null until sent. */
    public Double winPrice;
    public Double bidPrice;
    public Double lossPrice;
    public String lossReason;
    public String lossWinner;

    StandInAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
        this.price = TTAdSdk.price;
    }

    public Map<String, Object> getMediaExtraInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("price", price);
        return info;
    }

    public void win(Double price) {
        winPrice = price;
    }

    public void setPrice(Double price) {
        bidPrice = price;
    }

    public void loss(Double price, String reason, String winner) {
        lossPrice = price;
        lossReason = reason;
        lossWinner = winner;
    }
}
