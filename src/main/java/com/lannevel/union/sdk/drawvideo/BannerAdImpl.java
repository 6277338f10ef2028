package com.lannevel.union.sdk.drawvideo;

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

    public String getCpm() {
        return adInfo == null ? null : adInfo.cpm;
    }

    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }
}
