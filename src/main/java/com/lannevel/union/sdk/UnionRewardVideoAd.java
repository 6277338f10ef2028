package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * A loaded reward video ad handed to the app.
 */
public interface UnionRewardVideoAd {
    String getCpm();

    String getCacheTime();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    UnionRewardAdInteractionListener getAdInteractionListener();

    void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener);

    void showRewardVideoAd(Activity activity);

    /** Load result of a reward video ad. */
    interface UnionRewardVideoAdListener {
        void onError(int code, String message);

        void onLoad(UnionRewardVideoAd ad);
    }

    /** Events of a reward video ad being shown. */
    interface UnionRewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        void onRewardVerify(boolean verified, int rewardType, int amount, String extra);
    }
}
