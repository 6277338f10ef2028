/*
 * Dismisses the shared feed dialog when a "ssp" express ad closes, without reporting the close or
 * notifying any interaction listener.
 */
package com.lannevel.union.sdk.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class BaiduExpressCloseListener implements ExpressResponse.ExpressCloseListener {

    final FullScreenVideoAdWrapper wrapper;

    public BaiduExpressCloseListener(FullScreenVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onAdClose(ExpressResponse expressResponse) {
        // Only the dialog is closed here; the stored wrapper is not used by this callback.
        FeedDialogUtils.dismissFeedDialog();
    }
}
