/*
 * Loads a splash ad from a waterfall one entry per call: loadAd takes and removes the head entry
 * on the calling thread and copies its settings into the slot. It then posts to the main looper a
 * call to the helper matching the entry's advertiser id. Each helper gets this loader, the
 * listener, the call type, autoRetry (always true here) and, except ks, the timeout. requestAd
 * instead loads straight from gdt, ks or tt using the unit id the adx manager returns for the
 * slot, and passes no loader. This loader's own callbacks do nothing, and shouldRetry always
 * returns false.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdBridge;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;

import java.util.List;

public final class SplashAdLoader implements AdLoader {
    UnionAdSlot slot;
    UnionSplashAd.UnionSplashAdListener listener;
    boolean autoRetry;
    /**
     * Passed as the load timeout to every helper except ks.
     */
    long timeout;

    /**
     * Entries in try order; loadAd consumes index 0, so an empty list makes isFinished return
     * true.
     */
    private List<AdSetting.Data.As.Wf.So> waterfall;
    private Handler handler;

    public SplashAdLoader(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall, UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        this.slot = slot;
        this.listener = listener;
        this.waterfall = waterfall;
        this.autoRetry = true;
        this.timeout = timeout;
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void loadAd(final String type) {
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        final String advertiser = waterfall.get(0).getId();
        final String unitId = waterfall.get(0).getSi();
        slot.setAdCount(1);
        slot.setWf_sort("" + waterfall.get(0).getPos());
        slot.setWf_switch("1");
        slot.setValid_time(waterfall.get(0).getVt());       //  设置 缓存失效时长
        slot.setCpm(waterfall.get(0).getCpm());
        // The entry is removed before dispatch, so a later loadAd call, for example after this one
        // fails, gets the next entry.
        waterfall.remove(0);

        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        // Helper calls run on the main thread; an advertiser id not matched below uses up its
        // entry but loads nothing.
        handler.post(new Runnable() {
            @Override
            public void run() {
                slot.setUnitId(unitId);
                if ("gdt".equals(advertiser)) {

                    slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));

                    GdtAdHelper.loadZoomOutSplashAd(slot,
                            listener, SplashAdLoader.this, type, timeout, autoRetry);
                } else if ("tt".equals(advertiser)) {

                    slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));

                    TtAdLoader.loadSplashAd(slot,
                            listener, SplashAdLoader.this, type, timeout, autoRetry);
                } else if ("ks".equals(advertiser)) {

                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));

                    KsAdHelper.loadSplashAd(slot,
                            listener, SplashAdLoader.this, type, autoRetry);
                } else if ("noah".equals(advertiser)) {

                    slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));

                    NoahAdBridge.loadSplashAd(slot, listener,
                            SplashAdLoader.this, type, timeout, autoRetry);
                } else if ("ssp".equals(advertiser)) {

                    slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));

                    BaiduSspAdHelper.loadSplashAd(slot, listener, SplashAdLoader.this,
                            type, timeout, autoRetry);
                } else if ("smb".equals(advertiser)) {

                    slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));

                    SigmobAdapter.loadSplashAdWithListener(slot, listener, SplashAdLoader.this,
                            type, timeout, autoRetry);
                }
            }
        });
    }

    @Override
    public boolean isFinished() {
        boolean over = false;
        // Finished means nothing more can be loaded: no slot, no listener, or no entry left.
        if (slot == null || listener == null || waterfall == null || waterfall.size() == 0) {
            over = true;
        }
        return over;
    }


    @Override
    public void onResult(Object ads) {
    }

    @Override
    public void onAdError(String type) {

    }

    @Override
    public boolean shouldRetry(int errorCode, String message) {
        // Always false, so this loader never asks for a retry on its own.
        return false;
    }

    @Override
    public void release() {
    }

    @Override
    public void onRewardVerify(List<String> rewardResult, UnionRewardVideoAd unionRewardVideoAd) {

    }

    @Override
    public void requestAd(String type, String adStageCode) {

        if (slot == null || listener == null) {
            return;
        }
        slot.setAdCount(1);
        // The type string picks the network; any other type, including null, loads from tt.
        if ("__sdk__gdt".equals(type)) {

            slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));

            // Unit ids come from the adx manager, keyed by slot id and network rather than by a
            // waterfall entry, and null is passed where loadAd would pass this loader.
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "gdt"));

            GdtAdHelper.loadZoomOutSplashAd(slot, listener, null,
                    adStageCode, timeout, autoRetry);
        } else if ("__sdk__ks".equals(type)) {

            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "ks"));

            KsAdHelper.loadSplashAd(slot,
                    listener, null, adStageCode, autoRetry);
        } else {
            slot.setUnitId(AdTool.getAdTool().getAdxManager().getAdUnitId(slot.getSlotId(), "tt"));
            TtAdLoader.loadSplashAd(slot,
                    listener, null, adStageCode, timeout, autoRetry);
        }
    }
}
