/*
 * Receives the download-window, permission, privacy and function-click events of a "ssp" express
 * ad. Every callback has an empty body, so none of these events produces a report or a listener
 * call, and the stored wrapper stays unread.
 */
package com.lannevel.union.sdk.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class BaiduDownloadWindowListener implements ExpressResponse.ExpressAdDownloadWindowListener {

    final FullScreenVideoAdWrapper wrapper;

    public BaiduDownloadWindowListener(FullScreenVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void adDownloadWindowClose() {

    }

    @Override
    public final void adDownloadWindowShow() {

    }

    @Override
    public final void onADFunctionClick() {

    }

    @Override
    public final void onADPermissionClose() {

    }

    @Override
    public final void onADPermissionShow() {

    }

    @Override
    public final void onADPrivacyClick() {

    }
}
