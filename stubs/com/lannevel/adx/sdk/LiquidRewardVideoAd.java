// Stand-in for the ADX SDK's reward video ad (com.lannevel.adx.sdk.LiquidRewardVideoAd): plain, no real ads; see README.
package com.lannevel.adx.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LiquidRewardVideoAd {
    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(LiquidRewardVideoAd ad);
    }

    public interface InteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean verify);

        void onAdClose();
    }

    private final String payload;
    private InteractionListener interactionListener;

    LiquidRewardVideoAd(String payload) {
        this.payload = payload;
    }

    public List<String> getAdxBackupList() {
        return new ArrayList<>();
    }

    public String getPayload() {
        return payload;
    }

    public String getExtraInfo() {
        return "";
    }

    public boolean isApp() {
        return false;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /** Shown, video complete, reward verified, then closed, on the main looper. */
    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShow();
                    interactionListener.onVideoComplete();
                    interactionListener.onRewardVerify(true);
                    interactionListener.onAdClose();
                }
            }
        });
    }
}
