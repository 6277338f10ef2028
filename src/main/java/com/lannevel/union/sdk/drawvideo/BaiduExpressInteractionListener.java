/*
 * Forwards the click, exposure and render outcomes of a "ssp" express ad to the app's interaction
 * listener, a render listener and the event tracker. Click and exposure first notify the
 * interaction listener, then report through AdEventTracker using the wrapper's shared adInfo.
 * Render results go only to the render listener.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class BaiduExpressInteractionListener implements ExpressResponse.ExpressInteractionListener {

    final FullScreenVideoAdWrapper wrapper;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;
    final FeedDialogUtils.AdRenderListener renderListener;

    /**
     * Either listener may be null; every callback that uses one checks it first.
     */
    public BaiduExpressInteractionListener(FullScreenVideoAdWrapper wrapper,UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener, FeedDialogUtils.AdRenderListener renderListener) {
        this.wrapper = wrapper;
        this.listener = listener;
        this.renderListener = renderListener;
    }

    @Override
    public final void onAdClick() {
        if (this.listener != null) {
            this.listener.onAdVideoBarClick();
        }
        // Reported even when no interaction listener is set, with the wrapper's adInfo passed as
        // it is, possibly null.
        AdEventTracker.reportClick(wrapper.adInfo);
    }

    @Override
    public final void onAdExposed() {
        if (this.listener != null) {
            this.listener.onAdShow();
        }
        if (wrapper.adInfo != null) {
            // source is set to "ssp" before the show is reported. No show time is recorded for
            // this source.
            wrapper.adInfo.source = "ssp";
        }
        AdEventTracker.reportShow(wrapper.adInfo);
    }

    @Override
    public final void onAdRenderFail(View view, String msg, int code) {
        if (this.renderListener != null) {
            // The failure text is the code and message joined by a colon, e.g. code 3 with
            // "timeout" gives "3:timeout".
            this.renderListener.onRenderFail(code + ":" + msg);
        }
    }

    @Override
    public final void onAdRenderSuccess(View view, float width, float height) {
        if (this.renderListener != null) {
            this.renderListener.onRenderSuccess();
        }
    }

    /**
     * Union clicks are ignored: no report and no listener call.
     */
    @Override
    public final void onAdUnionClick() {

    }
}
