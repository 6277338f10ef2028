/*
 * Connects a "tt" express feed ad to the interaction listener, the render listener and the event
 * tracker. The show callback stamps wrapper.adShowTime and reports the show. The click callback
 * notifies the listener, then reports. Render results go only to the render listener, with
 * failures formatted as code:message.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class TtExpressInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {

    final FullScreenVideoAdWrapper wrapper;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FeedDialogUtils.AdRenderListener renderListener;

    public TtExpressInteractionListener(FullScreenVideoAdWrapper wrapper,UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.wrapper = wrapper;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public final void onAdClicked(View view, int type) {
        if (this.listener != null) {
            this.listener.onAdVideoBarClick();
        }
        // Reported whether or not a listener is set.
        AdEventTracker.reportClick(wrapper.adInfo);
    }

    @Override
    public final void onAdShow(View view, int type) {
        // Stamped before anything else, so later play-time calculations on the wrapper start from
        // this show.
        wrapper.adShowTime = System.currentTimeMillis();
        if (this.listener != null) {
            this.listener.onAdShow();
        }
        if (wrapper.adInfo != null) {
            // source is overwritten with "tt" before the show is reported, so the report carries
            // it.
            wrapper.adInfo.source = "tt";
        }
        AdEventTracker.reportShow(wrapper.adInfo);
    }

    @Override
    public final void onRenderFail(View view, String msg, int code) {
        if (this.renderListener != null) {
            // E.g. code 101 and message "timeout" yield "101:timeout".
            this.renderListener.onRenderFail(code + ":" + msg);
        }
    }

    @Override
    public final void onRenderSuccess(View view, float width, float height) {
        if (this.renderListener != null) {
            this.renderListener.onRenderSuccess();
        }
    }
}
