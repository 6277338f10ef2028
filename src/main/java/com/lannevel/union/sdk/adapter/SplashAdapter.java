/*
 * Makes one splash request with a timeout and no waterfall list. loadAd marks the adapter finished
 * and moves a tt channel to gdt and any other channel to tt. requestAd then loads either the gdt
 * zoom-out splash or the tt splash, using a unit id from the adx manager, no loader reference and
 * the final flag false.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

/**
 * 开屏广告瀑布流
 */
public final class SplashAdapter implements AdLoader {
    /**
     * 广告位
     */
    private UnionAdSlot adSlot;

    private UnionSplashAd.UnionSplashAdListener listener;

    /**
     * Passed unchanged to whichever splash loader requestAd calls.
     */
    private long timeout;
    /**
     * Set by loadAd only; isFinished returns it, so one loadAd ends this adapter.
     */
    private boolean loaded;

    public SplashAdapter(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.adSlot = slot;
        this.listener = listener;
        this.timeout = timeout;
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
        // Case-insensitive, so "TT" also picks gdt; a null channel picks tt.
        if("tt".equalsIgnoreCase(channel)){
            sdk="__sdk__gdt";
        }else{
            sdk="__sdk__tt";
        }
        requestAd(sdk, channel);
    }

    /**
     * @param sdk 要请求的SDK标识，__sdk__gdt 为广点通，其余为穿山甲
     * @param channel  传给加载方法的渠道参数
     */
    @Override
    public void requestAd(String sdk, String channel) {
        // Returns without any listener call when the slot or listener is missing.
        if (adSlot == null || listener == null) {
            return;
        }

        adSlot.setAdCount(1);
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadZoomOutSplashAd(adSlot, listener, null, channel, timeout, false);
        } else {
            // tt keeps the slot's existing app id; only gdt sets one here.
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadSplashAd(adSlot, listener, null, channel, timeout, false);
        }

    }

    @Override
    public void release() {

    }
    @Override
    public boolean shouldRetry(int errorCode, String message) {
        return false;
    }

    @Override
    public boolean isFinished() {
        return loaded;
    }

    @Override
    public void onRewardVerify(List<String> ids, UnionRewardVideoAd adModel) {

    }
}
