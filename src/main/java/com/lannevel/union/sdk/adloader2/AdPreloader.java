/*
 * Fills AdCache's reward and full-screen caches ahead of use. preload returns early while a
 * request is marked in flight or when either cache has reached the configured cap. Otherwise it
 * reads the waterfall list for the "other" ad slot id and dispatches one request per entry with
 * wf_switch "3". The listeners add each loaded ad to its cache and re-sort it with ComparatorSort,
 * and any callback clears the loading flag.
 */
package com.lannevel.union.sdk.adloader2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.Collections;
import java.util.List;

public final class AdPreloader {
    /**
     * Set before each dispatch and cleared by the first onLoad or onError of any request, so a
     * later preload can start while other requests of the same round are still pending.
     */
    public static boolean loading = false;

    public static void preload() {
        if (loading) return;
        int rewardAdCacheSize = AdCache.rewardAdCache.size();
        long adSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
        int maxCount = AdTool.getAdTool().getAdxManager().getVivoMultiCacheSize(adSlotId);//本地最多预加载的数量

        // Either cache at the cap stops the round: with maxCount 2, two cached reward ads and no
        // full-screen ads, nothing is requested.
        if (rewardAdCacheSize >= maxCount || AdCache.fullScreenAdCache.size() >= maxCount) return;
        List<AdSetting.Data.As.Wf.Bso> bsoList = AdTool.getAdTool().getAdxManager().getDsoList(adSlotId);
        // A null or empty list returns before loading is set, so the flag stays false.
        if (bsoList == null || bsoList.size() == 0) return;
        for(int i=0;i<bsoList.size();i++) {
            // A new slot for each entry, so each request carries its own unit id and settings.
            final UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(adSlotId).setAdCount(1).build();
            loading = true;
            AdSetting.Data.As.Wf.Bso bso = bsoList.get(i);
            UnionRewardVideoAd.UnionRewardVideoAdListener adListener = new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    loading = false;
                }

                @Override
                public void onLoad(final UnionRewardVideoAd unionAd) {
                    // If getAdInfo() returns null, the source read throws before add, so the ad is
                    // not cached, although loading was already cleared.
                    try {
                        loading = false;
                        unionAd.getCpm();
                        String source = unionAd.getAdInfo().source;
                        AdCache.rewardAdCache.add(unionAd);
                        // Sorted after every add, so the cache stays in ComparatorSort order for
                        // readers.
                        Collections.sort(AdCache.rewardAdCache, new ComparatorSort());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            };
            UnionFullScreenVideoAd.UnionFullScreenVideoAdListener  fullScreenVideoAdListener = new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                @Override
                public void onError(int code, String message) {
                    loading = false;
                }

                @Override
                public void onLoad(final UnionFullScreenVideoAd unionAd) {
                    try {
                        loading = false;
                        unionAd.getCpm();
                        String source = unionAd.getAdInfo().source;
                        AdCache.fullScreenAdCache.add(unionAd);
                        Collections.sort(AdCache.fullScreenAdCache, new ComparatorSort());
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            };
            String unitId = bso.getSi();
            slot.setWf_switch("3");
            slot.setValid_time(bso.getVt());
            slot.setUnitId(unitId);
            AdTypeInfo info = new AdTypeInfo();
            info.setSt(slot.getSlotType());
            info.setUnitId(unitId);
            info.setValid_time(bso.getVt());
            info.setSource(bso.getId());
            String is_fs = "0";
            // Only "fs" sets is_fs here; all other vats go to dispatchSlotWithRpm, unlike the
            // wider routing in AdManager.load.
            if ("fs".equalsIgnoreCase(bso.getVat())) {
                is_fs = "1";
            }
            slot.setIs_fs(is_fs);
            AdRequestConfig config = AdRequestConfig.create(true, adListener, fullScreenVideoAdListener, null, null);

            if ("fs".equalsIgnoreCase(bso.getVat())) {
                AdSlotDispatcher.dispatchSlot(slot, config, info);
            } else {
                AdSlotDispatcher.dispatchSlotWithRpm(slot, config, info);
            }
        }
    }
}
