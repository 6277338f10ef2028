/*
 * Passes the render results of a "ks" feed ad to the render listener, if one was given; the stored
 * wrapper is kept but never read.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.ui.FeedDialogUtils;

public final class KsFeedRenderListener implements KsFeedAd.AdRenderListener {

    final FullScreenVideoAdWrapper wrapper;
    final FeedDialogUtils.AdRenderListener renderListener;

    public KsFeedRenderListener(FullScreenVideoAdWrapper wrapper, FeedDialogUtils.AdRenderListener renderListener) {
        this.wrapper = wrapper;
        this.renderListener = renderListener;
    }

    @Override
    public final void onAdRenderFailed(int errorCode, String message) {
        if (renderListener != null) {
            // The failure text joins code and message with a colon, e.g. 40001 and "no view" give
            // "40001:no view".
            renderListener.onRenderFail(errorCode + ":" + message);
        }
    }

    @Override
    public final void onAdRenderSuccess(View adView) {
        if (renderListener != null) {
            renderListener.onRenderSuccess();
        }
    }
}
