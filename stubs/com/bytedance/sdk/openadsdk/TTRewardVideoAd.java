// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTRewardVideoAd extends StandInAd {

    TTRewardVideoAd(Context context, AdSlot slot) {
        super(context, slot);
    }
}
