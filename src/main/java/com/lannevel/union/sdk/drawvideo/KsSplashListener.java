/*
 * Handles a "ks" splash ad shown in a dialog, reporting through the wrapper's adInfo. The
 * interaction listener is read from the wrapper at each call rather than passed in. onAdShowStart
 * stamps showStartTime, which onAdShowEnd uses for the play-duration report. A normal end and a
 * skip both grant the reward without condition, preload ads for the same adInfo, and call the
 * render listener's onRenderFail with a fixed message. Dismissing the download-tips dialog also
 * calls onRenderFail.
 */
package com.lannevel.union.sdk.drawvideo;

import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class KsSplashListener implements KsSplashScreenAd.SplashScreenAdInteractionListener {

    final FullScreenVideoAdWrapper wrapper;
    final FeedDialogUtils.AdRenderListener renderListener;
    /**
     * A local start time, separate from wrapper.adShowTime; it stays 0 until onAdShowStart runs.
     */
    private long showStartTime;

    public KsSplashListener(FullScreenVideoAdWrapper wrapper, FeedDialogUtils.AdRenderListener renderListener) {
        this.wrapper = wrapper;
        this.renderListener = renderListener;
        this.showStartTime = 0;
    }

    @Override
    public final void onAdClicked() {
        AdEventTracker.reportClick(wrapper.adInfo);
        if (this.wrapper.interactionListener != null) {
            this.wrapper.interactionListener.onAdVideoBarClick();
        }
    }

    @Override
    public final void onAdShowEnd() {
        AdEventTracker.reportClose(wrapper.adInfo);
        // The close is reported before the duration; e.g. a show starting at 10,000 ms and ending
        // at 15,000 ms reports 5,000 ms.
        AdEventTracker.reportPlayDuration(wrapper.adInfo, System.currentTimeMillis() - this.showStartTime);
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onAdClose();
            // The reward is verified true, with amount 0 and an empty name, after onAdClose and
            // whatever the shown duration.
            wrapper.interactionListener.onRewardVerify(true, 0, "");
        }
        Long sceneId = wrapper.adInfo.slotId;
        AdSlotDispatcher.preloadAds(wrapper.adInfo);
        if (renderListener != null) {
            // The render listener learns of the end only after the preload request.
            renderListener.onRenderFail("ks onAdShowEnd");
        }
    }

    @Override
    public final void onAdShowError(int code, String message) {
        // Reported by slotId with the "ks" source and the SDK's own code and message.
        AdEventTracker.trackError(wrapper.adInfo.slotId, "ks", code, message);
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onVideoError();
        }
    }

    @Override
    public final void onAdShowStart() {
        AdEventTracker.reportShow(wrapper.adInfo);
        this.showStartTime = System.currentTimeMillis();
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onAdShow();
        }
    }

    @Override
    public final void onDownloadTipsDialogCancel() {

    }

    @Override
    public final void onDownloadTipsDialogDismiss() {
        if (renderListener != null) {
            // Dismissing the download-tips dialog ends the splash through the same onRenderFail
            // path.
            renderListener.onRenderFail("ks onDownloadTipsDialogDismiss");
        }
    }

    @Override
    public final void onDownloadTipsDialogShow() {

    }

    @Override
    public final void onSkippedAd() {
        AdEventTracker.reportSkip(wrapper.adInfo);
        if (wrapper.interactionListener != null) {
            wrapper.interactionListener.onSkippedVideo();
            // The skip path calls onSkippedVideo before onRewardVerify and reports neither close
            // nor duration.
            wrapper.interactionListener.onRewardVerify(true, 0, "");
        }
        Long sceneId = wrapper.adInfo.slotId;
        // Same preload and render-listener signal as a normal end.
        AdSlotDispatcher.preloadAds(wrapper.adInfo);
        if (renderListener != null) {
            renderListener.onRenderFail("ks onSkippedAd");
        }
    }
}
