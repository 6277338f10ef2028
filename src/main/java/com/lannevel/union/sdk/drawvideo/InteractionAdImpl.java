/*
 * Holds a loaded interstitial from one network and shows it in a given Activity, choosing the path
 * by the source string fixed at construction. The tt and ks constructors set the source and the ad
 * together. For gdt and ssp, the caller constructs with the source name and then supplies the ad
 * through its setter. Showing a tt or ks ad installs a listener here that passes show, click and
 * close events to the InteractionListener. gdt and ssp are shown through their helper classes,
 * which get no listener from this class, though ssp is given the AdInfo.
 */
package com.lannevel.union.sdk.drawvideo;

import android.app.Activity;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsVideoPlayConfigImpl;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * An interstitial ad (gdt, ssp, ks or tt) behind {@link UnionInteractionAd}.
 */
public class InteractionAdImpl implements UnionInteractionAd {
    /**
     * Decides which branch of showInteractionAd runs; a value other than gdt, ssp, tt or ks makes
     * it do nothing.
     */
    private final String source;
    private UnifiedInterstitialAD unifiedInterstitialAD;
    private ExpressInterstitialAd bdExpressInterstitialAd;
    private KsInterstitialAd ksInterstitialAd;
    private TTFullScreenVideoAd ttFullScreenVideoAd;
    private AdInfo adInfo;
    private InteractionListener interactionListener;

    /**
     * Used directly for gdt and ssp, whose ad is then given through setUnifiedInterstitialAD or
     * setBdExpressInterstitialAd before showing.
     */
    public InteractionAdImpl(String source) {
        this.source = source;
    }

    public InteractionAdImpl(KsInterstitialAd ad, AdInfo adInfo, boolean cache, UnionAdSlot slot) {
        this("ks");
        this.ksInterstitialAd = ad;
        this.adInfo = adInfo;
    }

    public InteractionAdImpl(TTFullScreenVideoAd ad, AdInfo adInfo, boolean cache, UnionAdSlot slot) {
        this("tt");
        this.ttFullScreenVideoAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    @Override
    public UnifiedInterstitialAD getUnifiedInterstitialAD() {
        return unifiedInterstitialAD;
    }

    @Override
    public void setUnifiedInterstitialAD(UnifiedInterstitialAD ad) {
        this.unifiedInterstitialAD = ad;
    }

    @Override
    public ExpressInterstitialAd getBdExpressInterstitialAd() {
        return bdExpressInterstitialAd;
    }

    @Override
    public void setBdExpressInterstitialAd(ExpressInterstitialAd ad) {
        this.bdExpressInterstitialAd = ad;
    }

    @Override
    public TTFullScreenVideoAd getTTFullScreenVideoAd() {
        return ttFullScreenVideoAd;
    }

    @Override
    public KsInterstitialAd getKsInterstitialAd() {
        return ksInterstitialAd;
    }

    /** Shows the ad through its network's helper or SDK. */
    @Override
    public void showInteractionAd(Activity activity) {
        // The equals calls are made on the literals, so a null source falls through every branch
        // without throwing.
        if ("gdt".equals(source)) {
            GdtAdHelper.showInterstitialAd(unifiedInterstitialAD, activity);
        } else if ("ssp".equals(source)) {
            BaiduSspAdHelper.showExpressInterstitial(bdExpressInterstitialAd, adInfo, activity);
        } else if ("tt".equals(source)) {
            // The tt branch expects ttFullScreenVideoAd to be set, which the tt constructor does.
            // The anonymous listener reads interactionListener when each event fires, so a
            // listener changed after this call is the one notified.
            ttFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                @Override
                public void onAdShow() {
                    // The forwarded show and click carry a null argument; video completion and
                    // skip are not forwarded.
                    if (interactionListener != null) interactionListener.onAdShow(null);
                }

                @Override
                public void onAdVideoBarClick() {
                    if (interactionListener != null) interactionListener.onAdClick(null);
                }

                @Override
                public void onAdClose() {
                    if (interactionListener != null) interactionListener.onAdClose();
                }

                @Override
                public void onVideoComplete() {
                }

                @Override
                public void onSkippedVideo() {
                }
            });
            ttFullScreenVideoAd.showFullScreenVideoAd(activity);
        } else if ("ks".equals(source)) {
            ksInterstitialAd.setAdInteractionListener(new KsInterstitialAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) interactionListener.onAdShow(null);
                }

                @Override
                public void onAdClosed() {
                    if (interactionListener != null) interactionListener.onAdClose();
                }
            });
            // A fresh play config is passed on each show.
            ksInterstitialAd.showInterstitialAd(activity, new KsVideoPlayConfigImpl());
        }
    }
}
