/*
 * Relays the click and show events of a "ks" feed ad to the interaction listener and the event
 * tracker; dislike and download-tip events are ignored.
 */
package com.lannevel.union.sdk.drawvideo;

import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.report.AdEventTracker;

public final class KsFeedInteractionListener implements KsFeedAd.AdInteractionListener {

    final FullScreenVideoAdWrapper wrapper;
    final UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener;

    public KsFeedInteractionListener(FullScreenVideoAdWrapper wrapper, UnionFullScreenVideoAd.UnionFullScreenAdInteractionListener listener) {
        this.wrapper = wrapper;
        this.listener = listener;
    }

    @Override
    public final void onAdClicked() {
        if (listener != null) {
            listener.onAdVideoBarClick();
        }
        // The click is reported after the listener is told, using the wrapper's adInfo even when
        // no listener is set.
        AdEventTracker.reportClick(wrapper.adInfo);
    }

    @Override
    public final void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
        if (wrapper.adInfo != null) {
            // Setting source to "ks" changes the shared adInfo, which every other holder of that
            // object also sees.
            wrapper.adInfo.source = "ks";
        }
        AdEventTracker.reportShow(wrapper.adInfo);
    }

    @Override
    public final void onDislikeClicked() {

    }

    @Override
    public final void onDownloadTipsDialogDismiss() {

    }

    @Override
    public final void onDownloadTipsDialogShow() {

    }
}
