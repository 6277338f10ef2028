// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.LinkedHashMap;

/** One express feed ad, made by BaiduNativeManager.loadExpressAd. */
public class ExpressResponse {

    /** The last bidding notices the project sent, for a test to read. */
    public LinkedHashMap<String, Object> biddingSuccessParams;
    public LinkedHashMap<String, Object> biddingFailParams;

    ExpressResponse() {
    }

    /**
     * This stub always answers true, even after show or a long wait, unlike the real SDK, which
     * reports whether the ad is still usable.
     */
    public boolean isAdAvailable() {
        return true;
    }

    public String getECPMLevel() {
        return String.valueOf(BDAdConfig.ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        biddingSuccessParams = params;
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        biddingFailParams = params;
    }

    private Activity activity;
    private View expressAdView;
    private ExpressInteractionListener interactionListener;

    public void bindInteractionActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInteractionListener(ExpressInteractionListener listener) {
        interactionListener = listener;
    }

    /**
     * The close, dislike and privacy listeners are dropped, so none of their callbacks ever fire
     * here, while the real SDK calls them on the user's actions.
     */
    public void setAdCloseListener(ExpressCloseListener listener) {
    }

    public void setAdDislikeListener(ExpressDislikeListener listener) {
    }

    public void setAdPrivacyListener(ExpressAdDownloadWindowListener listener) {
    }

    /** A plain view on the bound activity, null before bindInteractionActivity. */
    public View getExpressAdView() {
        if (expressAdView == null && activity != null) {
            expressAdView = new View(activity);
        }
        return expressAdView;
    }

    /** Answers on the main looper: render success, then exposed. */
    public void render() {
        // The render never fails and reports a size of 0 by 0, where the real SDK renders the ad
        // template and may call onAdRenderFail.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdRenderSuccess(getExpressAdView(), 0, 0);
                }
                if (interactionListener != null) {
                    interactionListener.onAdExposed();
                }
            }
        });
    }

    public interface ExpressInteractionListener {
        void onAdClick();

        void onAdExposed();

        void onAdRenderFail(View view, String msg, int code);

        void onAdRenderSuccess(View view, float width, float height);

        void onAdUnionClick();
    }

    public interface ExpressCloseListener {
        void onAdClose(ExpressResponse response);
    }

    public interface ExpressDislikeListener {
        void onDislikeItemClick(String reason);

        void onDislikeWindowClose();

        void onDislikeWindowShow();
    }

    public interface ExpressAdDownloadWindowListener {
        void adDownloadWindowClose();

        void adDownloadWindowShow();

        void onADFunctionClick();

        void onADPermissionClose();

        void onADPermissionShow();

        void onADPrivacyClick();
    }
}
