/*
 * Steps through a draw-video waterfall one source per loadAd call. On the calling thread, the head
 * entry's position, valid time and cpm are copied into the slot and the entry is removed. The SDK
 * load is then posted to the main thread with this object as the loader, and the ids gdt, tt and
 * ks each have a helper. requestAd loads one named SDK with app and unit ids from the tools
 * instead of the list. isFinished is true once the list is empty or a required field is null.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;

import java.util.List;

public final class DrawVideoWaterfall implements AdLoader {
    /**
     * Draw视频广告位
     */
    UnionAdSlot adSlot;
    /**
     * Draw视频监听
     */
    UnionDrawVideoAd.UnionDrawVideoAdListener listener;

    boolean autoShow;

    /**
     * Built in the constructor; loadAd rebuilds it if it is null before posting.
     */
    private Handler mainHandler;

    public DrawVideoWaterfall(UnionAdSlot slot,List<AdSetting.Data.As.Wf.So> list, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        this.adSlot = slot;
        this.listener = listener;
        // The given list object itself is kept, so loadAd's removals shrink the caller's list too.
        waterfallList=list;
        autoShow =true;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onAdError(String errorMsg) {

    }

    /**
     * 广告源瀑布对象
     */
    private List<AdSetting.Data.As.Wf.So> waterfallList;

    @Override
    public void loadAd(final String source) {
        if (adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0) {
            return;
        }
        // Read into finals before the removal so the posted task still sees this entry's values.
        final String id = waterfallList.get(0).getId();
        final String si = waterfallList.get(0).getSi();
        adSlot.setWf_sort(waterfallList.get(0).getPos() + "");
        adSlot.setWf_switch("1");
        adSlot.setValid_time(waterfallList.get(0).getVt());
        adSlot.setCpm(waterfallList.get(0).getCpm());
        // An entry whose id is not gdt, tt or ks is still consumed here, but the posted task then
        // starts no load and the listener hears nothing.
        waterfallList.remove(0);
        //在主线程加载瀑布流中的下一个广告源
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(new Runnable() {
            public void run() {
                adSlot.setUnitId(si);
                if ("gdt".equals(id)) {
                    GdtAdHelper.loadDrawVideoAd(adSlot, DrawVideoWaterfall.this,  listener,source, autoShow);
                } else if ("tt".equals(id)) {
                    TtAdLoader.loadDrawFeed(adSlot, DrawVideoWaterfall.this, listener, source, autoShow);
                } else if ("ks".equals(id)) {
                    // Only the gdt and tt branches receive source; ks gets an empty string.
                    KsAdHelper.loadDrawVideoAd(adSlot, DrawVideoWaterfall.this,  listener,"", autoShow);
                }
            }
        });
    }

    /**
     * @param sdk 要请求的SDK标识，如 __sdk__gdt、__sdk__ks
     * @param channel  传给穿山甲加载的渠道参数
     */
    @Override
    public void requestAd(String sdk,String channel) {
        if (adSlot == null || listener == null) {
            return;
        }

        // Anything but the two exact sdk values, null included, falls to tt, the only branch that
        // forwards channel.
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadDrawVideoAd(adSlot, null, listener,"", true);
        } else if ("__sdk__ks".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdHelper.loadDrawVideoAd(adSlot, null, listener,"", true);
        } else {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadDrawFeed(adSlot, null,  listener, channel,true);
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
        if (adSlot == null || listener == null || waterfallList == null || waterfallList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onRewardVerify(List<String> ids, UnionRewardVideoAd adModel) {

    }
}
