/*
 * Holds one loaded feed ad from whichever network produced it, behind the UnionFeedAd interface.
 * Each constructor stores the ad in the one field for its network type and leaves every other ad
 * field null, so a caller picks the rendering path by finding the getter that returns non-null.
 * The AdInfo, interaction listener and tt dislike callback are kept alongside for the code that
 * renders and reports the ad; this class itself only stores and returns them.
 */
package com.lannevel.union.sdk.drawvideo;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/**
 * A feed ad of any network behind {@link UnionFeedAd}.
 */
public class FeedAdWrapper implements UnionFeedAd {
    /**
     * Exactly one of the ad fields below is non-null for an instance built by these constructors.
     */
    private NativeUnifiedADData gdtFeedAd;
    private NativeExpressADView gdtExpressView;
    private KsFeedAd ksFeedAd;
    private NativeResponse sspFeedAd;
    private ExpressResponse sspExpressAd;
    private NativeAd noahFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private TTFeedAd ttFeedAd;
    private LiquidFeedAd adxFeedAd;
    private AdInfo adInfo;
    private InteractionListener interactionListener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;

    /**
     * The two gdt constructors take no AdInfo, so getAdInfo returns null until setAdInfo is
     * called.
     */
    public FeedAdWrapper(NativeUnifiedADData ad, UnionAdSlot slot) {
        this.gdtFeedAd = ad;
    }

    public FeedAdWrapper(NativeExpressADView view) {
        this.gdtExpressView = view;
    }

    public FeedAdWrapper(KsFeedAd ad, AdInfo adInfo, boolean cache, UnionAdSlot slot) {
        this.ksFeedAd = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(NativeResponse ad, AdInfo adInfo, boolean cache, UnionAdSlot slot) {
        this.sspFeedAd = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(ExpressResponse ad, AdInfo adInfo, boolean cache, UnionAdSlot slot) {
        this.sspExpressAd = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(NativeAd ad, AdInfo adInfo, boolean cache, UnionAdSlot slot) {
        this.noahFeedAd = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(TTNativeExpressAd ad, AdInfo adInfo, boolean cache, UnionAdSlot slot) {
        this.ttExpressAd = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(TTFeedAd ad, AdInfo adInfo, UnionAdSlot slot) {
        this.ttFeedAd = ad;
        this.adInfo = adInfo;
    }

    public FeedAdWrapper(LiquidFeedAd ad, AdInfo adInfo) {
        this.adxFeedAd = ad;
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
     * Returned as set; this class never calls the listener itself.
     */
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.interactionListener = listener;
    }

    public TTAdDislike.DislikeInteractionCallback getDislikeCallback() {
        return dislikeCallback;
    }

    /**
     * Stored here and returned unchanged by getDislikeCallback; nothing in this class invokes it.
     */
    public void setDislikeCallback(TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    /**
     * Each network getter returns its field as set at construction, and every one except the
     * getter for this instance's network returns null.
     */
    @Override
    public NativeUnifiedADData getGdtFeedAd() {
        return gdtFeedAd;
    }

    @Override
    public NativeExpressADView getGdtExpressFeedAd() {
        return gdtExpressView;
    }

    @Override
    public TTNativeExpressAd getTtNativeExpressAd() {
        return ttExpressAd;
    }

    @Override
    public TTFeedAd getTTFeedAd() {
        return ttFeedAd;
    }

    @Override
    public NativeResponse getSspFeedAd() {
        return sspFeedAd;
    }

    @Override
    public ExpressResponse getSspExpressFeedAd() {
        return sspExpressAd;
    }

    @Override
    public NativeAd getNoahFeedAd() {
        return noahFeedAd;
    }

    @Override
    public KsFeedAd getKsFeedAd() {
        return ksFeedAd;
    }

    /**
     * Non-null only when built by the LiquidFeedAd constructor.
     */
    @Override
    public LiquidFeedAd getAdxFeedAd() {
        return adxFeedAd;
    }
}
