package com.lannevel.union.sdk.drawvideo;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * The reward video ad of every network behind {@link UnionRewardVideoAd}.
 */
public class RewardAdHolder implements UnionRewardVideoAd {
    public RewardVideoAD rewardAd;
    public TTRewardVideoAd ttRewardAd;
    public KsRewardVideoAd ksRewardAd;
    public com.baidu.mobads.sdk.api.RewardVideoAd rewardVideoAd;
    public WindRewardVideoAd smbRewardAd;
    public RewardedVideoAd rewardedVideoAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd ad;
    public LiquidRewardVideoAd liquidRewardAd;
    private final String source;
    private final long createTime = System.currentTimeMillis();
    private AdInfo adInfo;
    private UnionRewardAdInteractionListener interactionListener;

    public RewardAdHolder(String source) {
        this.source = source;
    }

    public RewardAdHolder(TTRewardVideoAd ad, AdInfo adInfo) {
        this("tt");
        this.ttRewardAd = ad;
        this.adInfo = adInfo;
    }

    public RewardAdHolder(KsRewardVideoAd ad, AdInfo adInfo) {
        this("ks");
        this.ksRewardAd = ad;
        this.adInfo = adInfo;
    }

    public RewardAdHolder(LiquidRewardVideoAd ad, AdInfo adInfo) {
        this("adx");
        this.liquidRewardAd = ad;
        this.adInfo = adInfo;
    }

    @Override
    public String getCpm() {
        return adInfo == null ? null : adInfo.cpm;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    /** Whole seconds since the ad was loaded. */
    @Override
    public String getCacheTime() {
        return "" + ((System.currentTimeMillis() - createTime) / 1000);
    }

    @Override
    public UnionRewardAdInteractionListener getAdInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setUnionRewardAdInteractionListener(UnionRewardAdInteractionListener listener) {
        this.interactionListener = listener;
    }

    /**
     * Shows the ad through its network's SDK; the network helper's SDK listener passes the events
     * on to the interaction listener.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        if ("gdt".equals(source) && rewardAd != null) {
            rewardAd.showAD();
        } else if ("ssp".equals(source) && rewardVideoAd != null) {
            rewardVideoAd.show();
        } else if ("op".equals(source) && ad != null) {
            ad.showAd();
        }
    }
}
