/*
 * Counts dislike selections on the shared wrapper and dismisses the feed dialog once the count
 * reaches two.
 */
package com.lannevel.union.sdk.drawvideo;

import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class DislikeCallback implements TTAdDislike.DislikeInteractionCallback {

    final FullScreenVideoAdWrapper wrapper;

    public DislikeCallback(FullScreenVideoAdWrapper wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onSelected(int position, String value, boolean enforce) {
        // The count is kept on the wrapper rather than here, so every callback built for that
        // wrapper adds to it. The first selection leaves the dialog open; the second brings the
        // count to 2 and dismisses it.
        wrapper.dislikeCount++;
        if (wrapper.dislikeCount >= 2) {
            FeedDialogUtils.dismissFeedDialog();
        }
    }

    @Override
    public final void onShow() {

    }
}
