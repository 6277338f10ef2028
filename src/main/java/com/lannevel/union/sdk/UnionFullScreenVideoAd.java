/*
 * Full-screen or interstitial video ads reach the app through this interface. It carries price,
 * cache time, waterfall sort and validity, and can show itself on an Activity. Its interaction
 * listener reports show, click, close, video and reward events.
 */
package com.lannevel.union.sdk;

import android.app.Activity;

import com.lannevel.union.sdk.drawvideo.AdInfo;

/**
 * A loaded full-screen (or interstitial) ad handed to the app.
 */
public interface UnionFullScreenVideoAd {
    String getAct();

    AdInfo getAdInfo();

    UnionFullScreenAdInteractionListener getAdInteractionListener();

    String getAppName();

    String getCacheTime();

    String getCpm();

    String getId();

    String getPkgName();

    String getWfSort();

    boolean isApp();

    boolean isClose();

    boolean isValid();

    void setAdInfo(AdInfo adInfo);

    void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener listener);

    void showFullScreenVideoAd(Activity activity);

    String source();

    /** Load result of a full-screen ad. */
    interface UnionFullScreenVideoAdListener {
        void onError(int code, String message);

        /**
         * One ad per load; AdCache also fills its cache of these during refills of slots whose
         * waterfall starts with vat fs, frw or srw.
         */
        void onLoad(UnionFullScreenVideoAd ad);
    }

    /** Events of a full-screen ad being shown. */
    interface UnionFullScreenAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onSkippedVideo();

        /**
         * Unlike the reward video listener, no amount is passed.
         */
        void onRewardVerify(boolean verified, int rewardType, String extra);
    }
}
