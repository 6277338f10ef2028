/*
 * Reports the download progress of a CSJ splash ad that offers a download. The first
 * download-start callback and the first download-finish callback are each reported once, using the
 * wrapper's current ad info. On finish, the ad's package name and info are also passed to
 * TtAdLoader.cacheInstalledApk. The once-only flags belong to each instance, and render creates a
 * new tracker every time it runs.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventTracker;

/**
 * CSJ广告下载事件跟踪
 */
final class CsjDownloadTracker implements TTAppDownloadListener {
    /**
     * The wrapper is read when each callback fires, so an adInfo replaced through setAdInfo after
     * render is the one that gets reported.
     */
    final SplashAdWrapper wrapper;
    private boolean activeReported;
    private boolean finishedReported;

    CsjDownloadTracker(SplashAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName) {
        // Progress callbacks arrive many times during one download, so this flag limits the start
        // report to the first of them.
        if (!activeReported) {
            AdEventTracker.reportDownloadStart(wrapper.adInfo);
            activeReported = true;
        }
    }

    /**
     * The paused, failed, installed and idle callbacks do nothing; only the active and finished
     * callbacks drive reporting.
     */
    @Override
    public void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName) {
    }

    @Override
    public void onDownloadFinished(long totalBytes, String fileName, String appName) {
        if (!finishedReported) {
            AdEventTracker.reportDownloadFinish(wrapper.adInfo);
            // The report call above still runs when adInfo is null; only the cache step needs
            // pkgName, so only that step is guarded.
            if (wrapper.adInfo != null) {
                TtAdLoader.cacheInstalledApk(wrapper.adInfo.pkgName, wrapper.adInfo);
            }
            finishedReported = true;
        }
    }

    @Override
    public void onInstalled(String fileName, String appName) {
    }

    @Override
    public void onIdle() {
    }
}
