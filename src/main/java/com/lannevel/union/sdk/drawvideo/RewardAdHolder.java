/*
 * Holds one loaded reward video ad from any of eight networks and shows it, choosing the SDK by
 * the source string given at construction. The tt, ks and adx constructors set the source and the
 * ad together. For the other networks, the caller creates the holder with the source name and
 * assigns the matching public ad field. For tt, ks and adx, the inner ShowForwarder is installed
 * just before showing. It reports show and close through AdEventTracker, relays events to the
 * interaction listener and asks AdSlotDispatcher to preload after a close.
 */
package com.lannevel.union.sdk.drawvideo;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.KsVideoPlayConfigImpl;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.noah.api.RewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;

/**
 * The reward video ad of every network behind {@link UnionRewardVideoAd}.
 */
public class RewardAdHolder implements UnionRewardVideoAd {
    /**
     * Public so the ad can be assigned after constructing with a source name; showRewardVideoAd
     * uses only the field that matches source.
     */
    public RewardVideoAD rewardAd;
    public TTRewardVideoAd ttRewardAd;
    public KsRewardVideoAd ksRewardAd;
    public com.baidu.mobads.sdk.api.RewardVideoAd rewardVideoAd;
    public WindRewardVideoAd smbRewardAd;
    public RewardedVideoAd rewardedVideoAd;
    public com.heytap.msp.mobad.api.ad.RewardVideoAd opRewardAd;
    public LiquidRewardVideoAd liquidRewardAd;
    private final String source;
    /**
     * Fixed at construction, so getCacheTime measures age from when the holder was created.
     */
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
        // Integer division truncates: a holder created 2500 ms ago gives "2", and one under a
        // second old gives "0".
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
     * on to the interaction listener, for tt, ks and adx the {@link ShowForwarder}.
     */
    @Override
    public void showRewardVideoAd(Activity activity) {
        // Each branch needs both a matching source and a non-null ad; if none matches, nothing is
        // shown and no callback fires.
        if ("gdt".equals(source) && rewardAd != null) {
            rewardAd.showAD();
        } else if ("ssp".equals(source) && rewardVideoAd != null) {
            rewardVideoAd.show();
        } else if ("op".equals(source) && opRewardAd != null) {
            opRewardAd.showAd();
        } else if ("tt".equals(source) && ttRewardAd != null) {
            // A new forwarder is installed before each show, so the SDK's events reach the current
            // interaction listener and adInfo.
            ttRewardAd.setRewardAdInteractionListener(new ShowForwarder());
            ttRewardAd.showRewardVideoAd(activity);
        } else if ("ks".equals(source) && ksRewardAd != null) {
            ksRewardAd.setRewardAdInteractionListener(new ShowForwarder());
            ksRewardAd.showRewardVideoAd(activity, new KsVideoPlayConfigImpl());
        } else if ("smb".equals(source) && smbRewardAd != null) {
            smbRewardAd.show(null);
        } else if ("noah".equals(source) && rewardedVideoAd != null) {
            rewardedVideoAd.show();
        } else if ("adx".equals(source) && liquidRewardAd != null) {
            liquidRewardAd.setInteractionListener(new ShowForwarder());
            liquidRewardAd.showRewardVideoAd(activity);
        }
    }

    /**
     * Passes the tt, ks and adx SDKs' show events on to the interaction listener, reports the show
     * and close, and refills the slots on close.
     */
    private final class ShowForwarder implements TTRewardVideoAd.RewardAdInteractionListener,
            KsRewardVideoAd.RewardAdInteractionListener, LiquidRewardVideoAd.InteractionListener {
        @Override
        public void onAdShow() {
            AdEventTracker.reportShow(adInfo);
            if (interactionListener != null) interactionListener.onAdShow();
        }

        @Override
        public void onVideoPlayStart() {
            // Both show callbacks go through onAdShow, so either one reports the show and notifies
            // the listener.
            onAdShow();
        }

        @Override
        public void onVideoComplete() {
            if (interactionListener != null) interactionListener.onVideoComplete();
        }

        @Override
        public void onVideoPlayEnd() {
            onVideoComplete();
        }

        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // The reward overloads of the three SDK interfaces all end in onRewardVerify(boolean);
            // the SDK's amount, name and error values are not passed on.
            onRewardVerify(rewardVerify);
        }

        @Override
        public void onRewardVerify() {
            onRewardVerify(true);
        }

        @Override
        public void onRewardVerify(boolean verify) {
            // The amount is 2 when AdCache.rewardDouble is set and 1 otherwise; the last two
            // arguments are always 0 and an empty string.
            if (interactionListener != null) interactionListener.onRewardVerify(verify, AdCache.rewardDouble ? 2 : 1, 0, "");
        }

        @Override
        public void onAdClose() {
            // The close is reported and the listener told before preloadAds is called with this
            // ad's AdInfo.
            AdEventTracker.reportClose(adInfo);
            if (interactionListener != null) interactionListener.onAdClose();
            AdSlotDispatcher.preloadAds(adInfo);
        }

        @Override
        public void onPageDismiss() {
            // The alternate close callback takes the same path, so it also reports, notifies and
            // preloads.
            onAdClose();
        }
    }
}
