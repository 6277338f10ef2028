// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;

public final class TTRewardVideoAd extends StandInAd {

    private RewardAdInteractionListener interactionListener;

    TTRewardVideoAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    /** Shown, video complete, reward verified, then closed. */
    public void showRewardVideoAd(Activity activity) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                    interactionListener.onVideoComplete();
                    // The reward is always verified with amount 1 and an empty name here; the SDK
                    // reports the server's verdict.
                    interactionListener.onRewardVerify(true, 1, "", 0, "");
                    interactionListener.onAdClose();
                }
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);
    }
}
