/*
 * Makes one feed request without a waterfall list. loadAd marks the adapter finished and switches
 * network: a tt channel moves to gdt, anything else to tt. requestAd records the chosen network in
 * adn and loads through the gdt, ssp or tt helper, using a unit id from the adx manager and no
 * loader reference.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

public final class FeedAdapter implements AdLoader {
    /**
     * 广告位
     */
    private UnionAdSlot adSlot;

    private UnionFeedAd.UnionFeedAdListener listener;
    /**
     * Set only by loadAd and never cleared, so isFinished stays true after the first call even if
     * requestAd returned early.
     */
    private boolean loaded;
    /** The network the last requestAd asked; its error handler passes it to loadAd. */
    public String adn;

    public FeedAdapter(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        this.adSlot = slot;
        this.listener = listener;
    }
    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onAdError(String errorMsg) {

    }

    @Override
    public void loadAd( String channel) {
        loaded = true;
        //当前为穿山甲时改用广点通，否则改用穿山甲
        String sdk;
        // Case-insensitive: "TT" also picks gdt, and a null channel picks tt.
        if("tt".equalsIgnoreCase(channel)){
            sdk="__sdk__gdt";
        }else{
            sdk="__sdk__tt";
        }
        requestAd(sdk, channel);
    }

    @Override
    public void requestAd(String sdk, String channel) {
        if (adSlot == null || listener == null) {
            return;
        }

        // For example "__sdk__ssp" gives "ssp", and null or "__sdk__tt" gives "tt".
        adn = "__sdk__gdt".equals(sdk) ? "gdt" : "__sdk__ssp".equals(sdk) ? "ssp" : "tt";
        adSlot.setAdCount(1);
        //广点通
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            // Slot type 1 loads the non-express feed; every other type loads the express one.
            if (adSlot.getSlotType() == 1) {
                GdtAdHelper.loadFeedAd(adSlot, listener, null, "", false);
            } else {
                GdtAdHelper.loadFeedExpressAd(adSlot, listener, null, "", false);
            }
        } else if ("__sdk__ssp".equals(sdk)) {//SSP
            // Unlike gdt, the ssp and tt branches keep whatever app id the slot already has.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            BaiduSspAdHelper.loadFeedAd(adSlot, listener, null, channel, false);
        } else {
            //穿山甲
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadFeed(adSlot, listener, null, channel, false);
        }

    }

    @Override
    public boolean isFinished() {
        return loaded;
    }

    @Override
    public void onRewardVerify(List<String> ids, UnionRewardVideoAd adModel) {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean shouldRetry(int errorCode, String message) {
        return false;
    }
}
