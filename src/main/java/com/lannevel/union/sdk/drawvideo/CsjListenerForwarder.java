package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.report.AdEventTracker;

/**
 * CSJ开屏广告事件转发器
 */
final class CsjListenerForwarder implements CSJSplashAd.SplashAdListener {

    final SplashAdWrapper outer;
    final UnionSplashAd.InteractionListener listener;

    CsjListenerForwarder(SplashAdWrapper outer, UnionSplashAd.InteractionListener listener) {
        this.outer = outer;
        this.listener = listener;
    }

    /**
     * Reports read outer.adInfo when the event fires, so an adInfo set after render is the one
     * reported.
     */
    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        AdEventTracker.reportShow(outer.adInfo);
        if (listener != null) {
            listener.onAdShow(ad.getSplashView());
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        AdEventTracker.reportClick(outer.adInfo);
        if (listener != null) {
            listener.onAdClick(ad.getSplashView());
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        AdEventTracker.reportClose(outer.adInfo);
        if (listener != null) {
            listener.onAdTimeOver();
        }
    }
}
