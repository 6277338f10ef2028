/*
 * Steps through an interstitial waterfall one source per loadAd call. A task on an executor pool
 * reads the head entry, copies its position, valid time, slot type and cpm into the shared slot,
 * and removes it. The task then posts to the main thread, which sets the app id for the entry's
 * network and starts the gdt, ssp, tt or ks interstitial load with this object as the loader.
 * requestAd loads one named SDK with ids from the tools and no loader. isFinished is true once the
 * list is empty or a required field is null.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.utils.ExecutorServiceFactory;

import java.util.List;

public final class InteractionWaterfall implements AdLoader {
    /**
     * 插屏广告位
     */
    UnionAdSlot adSlot;

    /**
     * 插屏广告监听
     */
    UnionInteractionAd.UnionInteractionAdListener listener;

    /**
     * 广告源瀑布对象
     */
    List<AdSetting.Data.As.Wf.So> adList;

    /**
     * Set true in the constructor and passed by loadAd to each helper.
     */
    boolean autoShow;

    Handler mainHandler;

    public InteractionWaterfall(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> list, UnionInteractionAd.UnionInteractionAdListener listener) {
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
    public void loadAd( final String channel) {
        // Empty or incomplete waterfalls return with no listener call.
        if (adSlot == null || listener == null || adList == null || adList.size() == 0) {
            return;
        }


        // loadAd returns before this task reads the list, so isFinished still reflects the old
        // size until the task runs its removal.
        ExecutorServiceFactory.getThreadPool(6).submit(new Runnable() {
            public void run() {
                // Captured as finals so the main-thread task still has them after the removal
                // below.
                final String id = adList.get(0).getId();
                final String si = adList.get(0).getSi();

                adSlot.setAdCount(1);
                adSlot.setWf_sort(adList.get(0).getPos() + "");//排序值
                adSlot.setWf_switch("1");
                adSlot.setValid_time(adList.get(0).getVt());
                // Only this waterfall copies the entry's st into the slot type.
                adSlot.setSlotType(adList.get(0).getSt());
                adSlot.setCpm(adList.get(0).getCpm());
                adList.remove(0);

                //在主线程加载瀑布流中的下一个广告源
                if (mainHandler == null) {
                    mainHandler = new Handler(Looper.getMainLooper());
                }
                mainHandler.post(new Runnable() {
                    public void run() {
                        // The entry's si is the unit id; each branch also sets the app id of its
                        // own network.
                        adSlot.setUnitId(si);
                        if ("gdt".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                            GdtAdHelper.loadInteractionAd(adSlot, listener, InteractionWaterfall.this, channel,autoShow);
                        } else if ("ssp".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                            BaiduSspAdHelper.loadInterstitialAd(adSlot, listener, InteractionWaterfall.this, channel, autoShow);
                        } else if ("tt".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
                            // tt and ks get an empty string instead of channel.
                            TtAdLoader.loadInteraction(adSlot, listener, InteractionWaterfall.this, "",autoShow);
                        } else if ("ks".equals(id)) {
                            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                            // An id outside these four is already removed from the list but starts
                            // no load.
                            KsAdHelper.loadInterstitialAd(adSlot, listener, InteractionWaterfall.this,"",autoShow);
                        }
                    }
                });
            }
        });

    }

    /**
     * @param sdk 要请求的SDK标识，如 __sdk__gdt、__sdk__ks、__sdk__ssp
     * @param channel  未使用
     */
    @Override
    public void requestAd(String sdk,String channel) {
        if (adSlot == null || listener == null) {
            return;
        }


        adSlot.setAdCount(1);
        // Unit ids come from the adx manager, not from the list; each SDK gets its own app id. The
        // tt fallback passes the autoShow field, while the other branches pass true.
        if ("__sdk__gdt".equals(sdk)) {//广点通
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "gdt"));
            GdtAdHelper.loadInteractionAd(adSlot, listener, null,"", true);
        } else if ("__sdk__ks".equals(sdk)) {//快手
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ks"));
            KsAdHelper.loadInterstitialAd(adSlot, listener, null,"", true);
        } else if ("__sdk__ssp".equals(sdk)) {//SSP
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "ssp"));
            BaiduSspAdHelper.loadInterstitialAd(adSlot, listener, null, "", true);
        } else {//穿山甲
            // Null or any unrecognised sdk value ends up in this branch.
            adSlot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));
            adSlot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(adSlot.getSlotId(), "tt"));
            TtAdLoader.loadInteraction(adSlot, listener, null, "", autoShow);
        }

    }

    @Override
    public void release() {
    }

    /**
     * Never asks for a retry, whatever the error code or message.
     */
    @Override
    public boolean shouldRetry(int errorCode, String message) {
        return false;
    }

    @Override
    public boolean isFinished() {
        // True as soon as the last entry is removed, even while that entry's load is still
        // pending.
        if (adSlot == null || listener == null || adList == null || adList.size() == 0) {
            return true;
        }
        return false;
    }
    @Override
    public void onRewardVerify(List<String> ids, UnionRewardVideoAd adModel) {

    }
}
