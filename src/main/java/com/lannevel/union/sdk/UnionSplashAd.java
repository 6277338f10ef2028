/*
 * Splash ads reach the app through this interface, with one getter for each network's splash
 * object or view and render into a container. Its load listener also answers timeout and zoom-out
 * questions, which AdCache.loadSlot's guard passes straight through.
 */
package com.lannevel.union.sdk;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.qq.e.ads.splash.SplashAD;

/**
 * A loaded splash ad handed to the app.
 */
public interface UnionSplashAd {
    CSJSplashAd getTTSplashAd();

    SplashAD getSplashAD();

    void setSplashAd(SplashAD ad);

    com.baidu.mobads.sdk.api.SplashAd getBdSplashAd();

    View getVivoSplashView();

    String getId();

    String getCpm();

    AdInfo getAdInfo();

    void setAdInfo(AdInfo adInfo);

    String getCacheTime();

    String getWfSort();

    InteractionListener getInteractionListener();

    String getPkgName();

    KsSplashScreenAd getKsSplashAd();

    void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd ad);

    com.noah.api.SplashAd getNoahSplashAd();

    void setNoahSplashAd(com.noah.api.SplashAd ad);

    void setVivoSplashAdView(View view);

    void setInteractionListener(InteractionListener listener);

    boolean isValid();

    String source();

    boolean render(ViewGroup container);

    /** Load result of a splash ad. */
    interface UnionSplashAdListener {
        /**
         * For each bso load, loadSlot's guard lets exactly one of onLoad, onError and onTimeout
         * through, whichever comes first.
         */
        void onLoad(UnionSplashAd ad);

        /**
         * Posted after the splash timeout when that timeout is above 0 and nothing came before it.
         */
        void onTimeout();

        boolean isSupportZoomOut();

        void onZoomOut();

        /**
         * AdCache gives 60001 when no source is set and 60008 when a bidding batch ends with no
         * splash ad.
         */
        void onError(int code, String message);
    }

    /** Events of a splash ad being shown. */
    interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }
}
