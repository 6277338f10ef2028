/*
 * Steps through a banner waterfall one source per loadAd call. Each call runs on a submitted task.
 * The task copies the head entry's position, valid time and cpm into the shared slot and removes
 * that entry. It then starts a banner load through the gdt helper or, for any other id, the tt
 * loader, passing itself as the loader. requestAd ignores the list and loads one SDK with a unit
 * id from the adx manager, and isFinished turns true once the list is empty or the slot, listener
 * or list is null.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;
import java.util.Vector;

/**
 * Banner广告瀑布流
 */
public final class BannerWaterfall implements AdLoader {
    /**
     * Banner广告位
     */
    UnionAdSlot adSlot;
    /**
     * Banner广告监听
     */
    UnionBannerAd.UnionBannerAdListener listener;

    /**
     * 广告源瀑布对象
     */
    Vector<AdSetting.Data.As.Wf.So> adList;
    /**
     * Set to true in the constructor and passed unchanged to both loads that loadAd can start.
     */
    boolean autoShow;

    private Handler mainHandler;

    public BannerWaterfall(UnionAdSlot slot, Vector<AdSetting.Data.As.Wf.So> list, UnionBannerAd.UnionBannerAdListener listener) {
        this.adSlot = slot;
        this.listener = listener;
        this.adList = list;
        autoShow = true;

        mainHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onResult(Object result) {

    }

    @Override
    public void onAdError(String errorMsg) {

    }

    @Override
    public void loadAd(final String channel) {
        // An exhausted or incomplete waterfall returns here without calling the listener.
        if (adSlot == null || listener == null || adList == null || adList.size() == 0) {
            return;
        }
        ExecutorServiceFactory.getThreadPool(adSlot.getSlotId(), 1).submit(new Runnable() {
            @Override
            public void run() {
                final String id = adList.get(0).getId();
                final String si = adList.get(0).getSi();
                adSlot.setAdCount(1);
                // The numeric position becomes a string, e.g. 3 turns into "3".
                adSlot.setWf_sort(adList.get(0).getPos() + "");//排序值
                adSlot.setWf_switch("1");
                adSlot.setValid_time(adList.get(0).getVt());
                adSlot.setCpm(adList.get(0).getCpm());
                // The head is removed before the load finishes, so the next loadAd moves on to the
                // next source, and isFinished can already be true while this last load is still
                // running.
                adList.remove(0);

                adSlot.setUnitId(si);
                if ("gdt".equals(id)) {
                    GdtAdHelper.loadBannerAd(adSlot, listener, BannerWaterfall.this, channel, autoShow);
                } else {
                    //非广点通的广告源都走穿山甲
                    "tt".equals(id);
                    TtAdLoader.loadBannerExpress(adSlot, listener, BannerWaterfall.this, channel, autoShow);
                }
            }
        });
    }

    /**
     * @param sdk 要请求的SDK标识，__sdk__gdt 为广点通，其余为穿山甲
     * @param channel  传给穿山甲加载的渠道参数
     */
    @Override
    public void requestAd(String sdk,String channel) {
        if (adSlot == null || listener == null) {
            return;
        }

        adSlot.setAdCount(1);

        // Only the exact "__sdk__gdt" selects gdt; any other value, null included, goes to tt,
        // whose branch leaves the slot's app id untouched.
        if ("__sdk__gdt".equals(sdk)) {
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadBannerAd(adSlot, listener, null, "", true);
        } else {
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadBannerExpress(adSlot, listener, null, channel, true);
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
        if (adSlot == null || listener == null || adList == null || adList.size() == 0) {
            return true;
        }
        return false;
    }

    @Override
    public void onRewardVerify(List<String> ids, UnionRewardVideoAd adModel) {

    }
}
