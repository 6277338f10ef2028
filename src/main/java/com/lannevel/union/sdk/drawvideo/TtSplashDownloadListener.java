/*
 * Reports the first download start and the first download finish of a "tt" splash ad, caching
 * adInfo in TtAdLoader by package name on finish; other download states are ignored.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventTracker;

public final class TtSplashDownloadListener implements TTAppDownloadListener {
    /**
     * Per-instance flags: each stage is reported once, however many progress callbacks arrive.
     */
    private boolean downloadFinished;
    private boolean downloadActive;

    final FullScreenVideoAdWrapper wrapper;

    public TtSplashDownloadListener(FullScreenVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        if (!downloadActive) {
            AdEventTracker.reportDownloadStart(wrapper.adInfo);
            downloadActive = true;
        }
    }

    @Override
    public final void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {

    }

    @Override
    public final void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!downloadFinished) {
            AdEventTracker.reportDownloadFinish(wrapper.adInfo);
            // Without adInfo the cache step is skipped, yet the finish is still reported and
            // marked done.
            if (wrapper.adInfo != null) {
                TtAdLoader.cacheInstalledApk(wrapper.adInfo.pkgName, wrapper.adInfo);
            }
            downloadFinished = true;
        }
    }

    @Override
    public final void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {

    }

    @Override
    public final void onIdle() {

    }

    @Override
    public final void onInstalled(String fileName, String appName) {

    }
}
