/*
 * Receives the dislike-window events of a "ssp" express ad and ignores all three, so a dislike
 * produces no report and no dialog change; the stored wrapper is never read.
 */
package com.lannevel.union.sdk.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;

public final class BaiduDislikeListener implements ExpressResponse.ExpressDislikeListener {

    final FullScreenVideoAdWrapper wrapper;

    public BaiduDislikeListener(FullScreenVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onDislikeItemClick(String reason) {

    }

    @Override
    public final void onDislikeWindowClose() {

    }

    @Override
    public final void onDislikeWindowShow() {

    }
}
