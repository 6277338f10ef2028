/*
 * Reports the download progress of a "tt" feed ad at most once per stage. The first active
 * callback reports a download start. The first finished callback reports completion and caches
 * adInfo by package name in TtAdLoader. Failed, paused, idle and installed callbacks do nothing.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventTracker;

public final class TtFeedDownloadListener implements TTAppDownloadListener {

    /**
     * These flags make each report one-shot per listener instance, so repeated progress callbacks
     * are ignored.
     */
    private boolean downloadActive;

    final FullScreenVideoAdWrapper wrapper;
    private boolean downloadFinished;

    public TtFeedDownloadListener(FullScreenVideoAdWrapper wrapper) {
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
            // Caching needs the package name, so it is skipped without adInfo; the finish report
            // and the flag still take effect.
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
