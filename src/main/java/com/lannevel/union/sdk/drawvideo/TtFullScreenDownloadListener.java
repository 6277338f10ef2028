/*
 * Reports the first download start and the first download finish of a "tt" full-screen video ad;
 * the wrapper attaches this listener only for download-type interactions. On finish it also marks
 * the package as downloaded in PkgInstallUtils before caching adInfo in TtAdLoader.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.PkgInstallUtils;

final class TtFullScreenDownloadListener implements TTAppDownloadListener {

    private boolean downloadActive;

    final FullScreenVideoAdWrapper wrapper;
    private boolean downloadFinished;

    TtFullScreenDownloadListener(FullScreenVideoAdWrapper wrapper) {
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
        // Once set, the flag stops repeated finish callbacks from reporting or caching again.
        if (!this.downloadFinished) {
            AdEventTracker.reportDownloadFinish(wrapper.adInfo);
            if (wrapper.adInfo != null) {
                String pkgName = wrapper.adInfo.pkgName;
                // Both stores are keyed by the same package name, and the download mark is written
                // before TtAdLoader caches adInfo.
                PkgInstallUtils.cacheDownloadInfo(pkgName, true);
                TtAdLoader.cacheInstalledApk(pkgName, wrapper.adInfo);
            }
            this.downloadFinished = true;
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
