/*
 * Interstitial ads reach the app through this interface. It has AdInfo, getters for the gdt, ssp,
 * tt and ks interstitial objects, setters for the gdt and ssp ones, and show on an Activity. A
 * listener reports show, click, close and render failure.
 */
package com.lannevel.union.sdk;

import android.app.Activity;
import android.view.View;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

import java.util.List;

/**
 * A loaded interstitial ad handed to the app.
 */
public interface UnionInteractionAd {
    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    InteractionListener getInteractionListener();

    void setInteractionListener(InteractionListener listener);

    void showInteractionAd(Activity activity);

    UnifiedInterstitialAD getUnifiedInterstitialAD();

    void setUnifiedInterstitialAD(UnifiedInterstitialAD ad);

    ExpressInterstitialAd getBdExpressInterstitialAd();

    void setBdExpressInterstitialAd(ExpressInterstitialAd ad);

    TTFullScreenVideoAd getTTFullScreenVideoAd();

    KsInterstitialAd getKsInterstitialAd();

    /** Load result of interstitial ads. */
    interface UnionInteractionAdListener {
        void onError(int code, String message);

        /**
         * From the cache the list holds up to max(1, adCount) valid ads; with no waterfall,
         * onError gets 60001.
         */
        void onLoad(List<UnionInteractionAd> ads);
    }

    /** Events of an interstitial ad being shown. */
    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);

        void onAdClose();

        /**
         * Render failure comes with the view, a message and a code, in that order.
         */
        void onRenderFail(View view, String message, int code);
    }
}
