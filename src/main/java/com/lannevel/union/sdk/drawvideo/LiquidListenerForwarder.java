/*
 * Relays LiquidSplashAd interaction events unchanged to the union listener. Unlike the CSJ
 * forwarder it reports nothing to AdEventTracker, so the adx path has no show, click or close
 * reports. When the listener is null, every event is dropped.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;

import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;

/**
 * LiquidAd开屏广告事件转发器
 */
final class LiquidListenerForwarder implements LiquidSplashAd.InteractionListener{
    final SplashAdWrapper wrapper;
    /**
     * This is the wrapper's listener at render time; replacing it on the wrapper afterwards has no
     * effect on this forwarder.
     */
    final UnionSplashAd.InteractionListener listener;

    LiquidListenerForwarder(SplashAdWrapper wrapper, UnionSplashAd.InteractionListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onAdClick(View view) {
        if (listener != null) {
            listener.onAdClick(view);
        }
    }

    @Override
    public void onAdShow(View view) {
        if (listener != null) {
            listener.onAdShow(view);
        }
    }

    @Override
    public void onAdSkip() {
        if (listener != null) {
            listener.onAdSkip();
        }
    }

    @Override
    public void onAdTimeOver() {
        if (listener != null) {
            listener.onAdTimeOver();
        }
    }
}
