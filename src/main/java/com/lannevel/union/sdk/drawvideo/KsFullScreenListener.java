/*
 * Handles reporting and the reward decision for a "ks" full-screen video while it plays.
 * onVideoPlayStart stamps wrapper.adShowTime, reports the show and starts the keyboard-status
 * check. onPageDismiss uses that stamp to compute play time, reports duration and close, and asks
 * AdCloseChecker whether to grant the reward. It then notifies the listener, preloads ads and
 * stops the keyboard check. When the adx manager reports isVivoEnable, a skip, or a completion
 * with isClose, finishes the current activity.
 */
package com.lannevel.union.sdk.drawvideo;

import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader2.AdCloseChecker;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.hz.ActivePkgTracker;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class KsFullScreenListener implements KsFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    final FullScreenVideoAdWrapper wrapper;
    private boolean skipped;
    /**
     * Ensures the download-start report and the KsAdHelper caching happen only on the first click
     * of an app ad.
     */
    private boolean clickReported;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;

    KsFullScreenListener(FullScreenVideoAdWrapper wrapper, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public void onAdClicked() {
        AdEventTracker.reportClick(wrapper.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        // Every click is reported, but only the first click on an app ad counts as a download
        // start; non-app ads never enter this block.
        if (wrapper.adInfo.isApp && !clickReported) {
            AdEventTracker.reportDownloadStart(wrapper.adInfo);
            KsAdHelper.cacheAd(wrapper.adInfo.pkgName, wrapper.adInfo);
            clickReported = true;
        }
    }

    @Override
    public void onPageDismiss() {
        // Any exception ends the remaining steps silently; e.g. a failing report skips the
        // listener calls, the preload and the keyboard stop.
        try{
        // Play time is measured from the adShowTime set in onVideoPlayStart; e.g. start at 1,000
        // ms and dismiss at 31,000 ms give 30,000 ms.
        long playTime = System.currentTimeMillis() - wrapper.adShowTime;
        AdEventTracker.reportPlayDuration(wrapper.adInfo, playTime);
        AdEventTracker.reportClose(wrapper.adInfo);
        // The reward is tracked only when AdCloseChecker passes. The listener receives the same
        // pass value before onAdClose.
        boolean pass = AdCloseChecker.checkReward(wrapper.adInfo, playTime);
        if (pass) {
            AdEventTracker.trackReward(wrapper.adInfo);
        }
        if (listener != null) {
            listener.onRewardVerify(pass, 0, "");
            listener.onAdClose();
        }
        AdSlotDispatcher.preloadAds(wrapper.adInfo);
        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {

        }
    }

    @Override
    public void onSkippedVideo() {
        AdEventTracker.reportSkip(wrapper.adInfo);
        skipped = true;
        if (listener != null) {
            listener.onSkippedVideo();
        }
        // With isVivoEnable set, whatever activity is current is finished right after a skip.
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public void onVideoPlayEnd() {
        AdEventTracker.reportVideoComplete(wrapper.adInfo);
        if (listener != null) {
            listener.onVideoComplete();
        }
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // On completion the activity is finished only when both isVivoEnable and isClose hold.
            if (AdTool.getAdTool().getAdxManager().isClose())
                UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public void onVideoPlayError(int what, int signature) {
        // Play errors are tracked with a fixed code and the SDK's two ints joined by a colon, e.g.
        // 1 and -5 give "1:-5".
        AdEventTracker.trackError(wrapper.adInfo.slotId, "ks", 60009, what + ":" + signature);
        if (listener != null) {
            listener.onVideoError();
        }
    }

    @Override
    public void onVideoPlayStart() {
        AdEventTracker.reportShow(wrapper.adInfo);
        wrapper.adShowTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }
        // Started here and stopped in onPageDismiss.
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

        if (wrapper.adInfo != null) {
            ActivePkgTracker.markActive(wrapper.adInfo.pkgName);
        }
    }
}
