// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * load() answers later on the main looper: onAdLoaded and onVideoDownloadSuccess when a placement
 * id is given, else onAdFailed. show() fires onAdShow, playCompletion, onRewardVerify(true) and
 * onAdClose.
 */
public class RewardVideoAd {

    /** The last bidding notices the project sent, for a test to read. */
    public LinkedHashMap<String, Object> biddingSuccessParams;
    public LinkedHashMap<String, Object> biddingFailParams;

    private final String adPlaceId;
    private final RewardVideoAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;

    public RewardVideoAd(Context context, String adPlaceId, RewardVideoAdListener listener, boolean useSurfaceView) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    /**
     * The user id, extra info, request parameters and skip-dialog flag are all ignored here, while
     * the real SDK sends them with its request.
     */
    public void setUserId(String userId) {
    }

    public void setExtraInfo(String extraInfo) {
    }

    public void setRequestParameters(RequestParameters parameters) {
    }

    public void setShowDialogOnSkip(boolean show) {
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BDAdConfig.noFill || TextUtils.isEmpty(adPlaceId)) {
                    if (listener != null) {
                        listener.onAdFailed("no fill");
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                    listener.onVideoDownloadSuccess();
                }
            }
        });
    }

    public void show() {
        if (!loaded || shown) {
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdShow();
                    listener.playCompletion();
                    listener.onRewardVerify(true);
                    // No video plays, so the reward is always verified and progress 1 is reported,
                    // where the real SDK reports the share actually watched and may call onAdSkip.
                    listener.onAdClose(1f);
                }
            }
        });
    }

    /**
     * The price comes from BDAdConfig.ecpm, shared by every ad, rather than from a server bid as
     * in the real SDK.
     */
    public String getECPMLevel() {
        return String.valueOf(BDAdConfig.ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        biddingSuccessParams = params;
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        biddingFailParams = params;
    }

    public interface RewardVideoAdListener {
        void onAdFailed(String msg);

        void playCompletion();

        void onAdLoaded();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onAdShow();

        void onAdClick();

        void onAdClose(float playProgress);

        void onAdSkip(float playProgress);

        void onRewardVerify(boolean verify);
    }
}
