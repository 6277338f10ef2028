/*
 * Adapts CSJ splash callbacks for the union listener. Each show, click or close event is reported
 * with the wrapper's adInfo at the moment it fires, then forwarded to the optional union listener.
 * Every close maps to onAdTimeOver whatever closeType is, so the listener cannot tell a skip from
 * a natural end.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.report.AdEventTracker;

/**
 * CSJ开屏广告事件转发器
 */
final class CsjListenerForwarder implements CSJSplashAd.SplashAdListener {

    final SplashAdWrapper wrapper;
    /**
     * The listener is captured when render builds this forwarder, so a later
     * setInteractionListener on the wrapper does not reach it.
     */
    final UnionSplashAd.InteractionListener listener;

    CsjListenerForwarder(SplashAdWrapper wrapper, UnionSplashAd.InteractionListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    /**
     * Reports read wrapper.adInfo when the event fires, so an adInfo set after render is the one
     * reported.
     */
    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
        AdEventTracker.reportShow(wrapper.adInfo);
        if (listener != null) {
            // The CSJ splash view passed here is the same view that render added to the container.
            listener.onAdShow(ad.getSplashView());
        }
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
        AdEventTracker.reportClick(wrapper.adInfo);
        if (listener != null) {
            listener.onAdClick(ad.getSplashView());
        }
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        // closeType is ignored; every close is reported and forwarded the same way.
        AdEventTracker.reportClose(wrapper.adInfo);
        if (listener != null) {
            listener.onAdTimeOver();
        }
    }
}
