/*
 * Wraps a loaded gdt banner view or tt express ad so callers can place either in a layout through
 * one render call. A gdt view is assigned through the public bannerView field and a tt ad through
 * the three-argument constructor. render checks the gdt view first, so if both were set only the
 * gdt view would be shown. On the tt path, show, click and dismiss events are passed to the
 * InteractionListener held here.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.qq.e.ads.banner2.UnifiedBannerView;

/**
 * A banner ad (gdt or tt) behind {@link UnionBannerAd}.
 */
public class BannerAdImpl implements UnionBannerAd {
    public UnifiedBannerView bannerView;
    public TTNativeExpressAd ttExpressAd;
    private AdInfo adInfo;
    private InteractionListener interactionListener;

    public BannerAdImpl(UnionAdSlot slot) {
    }

    public BannerAdImpl(TTNativeExpressAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /**
     * Null when no AdInfo was given, as with the one-argument constructor.
     */
    public String getCpm() {
        return adInfo == null ? null : adInfo.cpm;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    /** Puts the gdt banner view, or the rendered tt express view, into container. */
    @Override
    public boolean render(ViewGroup container) {
        if (bannerView != null) {
            container.removeAllViews();
            container.addView(bannerView);
            return true;
        } else if (ttExpressAd != null) {
            // The anonymous listener reads interactionListener when each event fires, so a
            // listener set after render still receives later events; it is installed before
            // render() is called.
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) interactionListener.onAdShow();
                }

                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) interactionListener.onAdClick();
                }

                @Override
                public void onAdDismiss() {
                    if (interactionListener != null) interactionListener.onAdClose();
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                }
            });
            ttExpressAd.render();
            // The container is cleared first so it ends up holding only this ad's view.
            container.removeAllViews();
            container.addView(ttExpressAd.getExpressAdView());
            return true;
        }
        // Neither ad is present, so the container is left untouched.
        return false;
    }
}
