/*
 * Turns the events of a "tt" splash ad into reports, interaction-listener calls and a render
 * signal, all keyed on the wrapper's adInfo. A click or show is reported and then passed to the
 * listener. A close reports through the tracker, grants the reward without condition, delivers the
 * end to the render listener as onRenderFail with a fixed message, and asks AdSlotDispatcher to
 * preload ads for the same adInfo.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class CsjSplashListener implements CSJSplashAd.SplashAdListener {

    final FullScreenVideoAdWrapper wrapper;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FeedDialogUtils.AdRenderListener renderListener;

    public CsjSplashListener(FullScreenVideoAdWrapper wrapper, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.wrapper = wrapper;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public final void onSplashAdClick(CSJSplashAd ad) {
        AdEventTracker.reportClick(wrapper.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
    }

    @Override
    public final void onSplashAdClose(CSJSplashAd splashAd, int closeType) {
        AdEventTracker.reportClose(wrapper.adInfo);
        if (listener != null) {
            listener.onAdClose();
            // The reward is always verified true here, with amount 0 and an empty name, regardless
            // of close type or play time.
            listener.onRewardVerify(true, 0, "");
        }
        if (renderListener != null) {
            renderListener.onRenderFail("tt onSplashAdClose");
        }
        Long sceneId = wrapper.adInfo.slotId;
        // The preload runs after the listeners are told, so the app sees the close before any new
        // load starts.
        AdSlotDispatcher.preloadAds(wrapper.adInfo);
    }

    @Override
    public final void onSplashAdShow(CSJSplashAd ad) {
        AdEventTracker.reportShow(wrapper.adInfo);
        if (listener != null) {
            listener.onAdShow();
        }
    }

}
