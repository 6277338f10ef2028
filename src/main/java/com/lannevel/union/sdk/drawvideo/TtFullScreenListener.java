/*
 * Follows a "tt" full-screen video from show to close. onAdShow stamps wrapper.adShowTime, reports
 * the show and starts the keyboard-status check. onAdClose measures play time from that stamp,
 * reports duration and close, and decides the reward through AdCloseChecker; it then notifies the
 * listener, preloads ads and stops the keyboard check. With isVivoEnable set, the current activity
 * is finished by a skip, by a completion when isClose also holds, or by a second bar click counted
 * across wrappers.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adloader2.AdCloseChecker;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.hz.ActivePkgTracker;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

final class TtFullScreenListener implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

    final FullScreenVideoAdWrapper wrapper;
    private boolean skipped;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;

    TtFullScreenListener(FullScreenVideoAdWrapper wrapper, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {this.wrapper = wrapper;this.listener = listener;
    }

    @Override
    public final void onAdClose() {
        // One try covers the reports and the reward check, another the listener calls, preloading
        // and the keyboard check, so a failed report or check still reaches the listener (pass
        // stays false if the check did not run).
        boolean pass = false;
        try{
        long playTime = System.currentTimeMillis() - wrapper.adShowTime;
        // E.g. shown at 2,000 ms and closed at 17,000 ms gives a playTime of 15,000 ms for both
        // the duration report and the reward check.
        AdEventTracker.reportPlayDuration(wrapper.adInfo, playTime);
        AdEventTracker.reportClose(wrapper.adInfo);
        pass = AdCloseChecker.checkReward(wrapper.adInfo, playTime);
        if (pass) {
            AdEventTracker.trackReward(wrapper.adInfo);
        }
        } catch (Exception e) {
        }
        try{
        if (listener != null) {
            // The listener receives the reward decision before onAdClose.
            listener.onRewardVerify(pass, 0, "");
            listener.onAdClose();
        }
        AdSlotDispatcher.preloadAds(wrapper.adInfo);
        SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
        } catch (Exception e) {

        }
    }

    @Override
    public final void onAdShow() {
        AdEventTracker.reportShow(wrapper.adInfo);
        wrapper.adShowTime = System.currentTimeMillis();
        if (listener != null) {
            listener.onAdShow();
        }

        // Started here and stopped in onAdClose.
        SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();

        if (wrapper.adInfo != null) {
            ActivePkgTracker.markActive(wrapper.adInfo.pkgName);
        }
    }

    @Override
    public final void onAdVideoBarClick() {
        AdEventTracker.reportClick(wrapper.adInfo);
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // vivoClickCount is static and reset to 0 when a "tt" wrapper is created. The first
            // click leaves it at 1; the second reaches 2 and finishes the activity, as does every
            // later click.
            if (++FullScreenVideoAdWrapper.vivoClickCount >= 2) UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public final void onSkippedVideo() {
        AdEventTracker.reportSkip(wrapper.adInfo);
        skipped = true;
        if (listener != null) {
            listener.onSkippedVideo();
        }
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // With isVivoEnable set, a skip finishes the current activity right away.
            UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }

    @Override
    public final void onVideoComplete() {
        AdEventTracker.reportVideoComplete(wrapper.adInfo);
        if (listener != null) {
            listener.onVideoComplete();
        }
        if (AdTool.getAdTool().getAdxManager().isVivoEnable()) {
            // Completion finishes the activity only when isClose also holds.
            if (AdTool.getAdTool().getAdxManager().isClose())
                UnionActivityUtils.getInstance().getCurrentActivity().finish();
        }
    }
}
