/*
 * Routes one waterfall entry to an ad network loader, and starts preloading for a set of slot ids.
 * Each dispatch method first copies the cpm, sort, validity and start time from AdTypeInfo onto
 * the UnionAdSlot. It then picks a loader by a case-insensitive match on the source name, so the
 * slot must be filled before the loader runs. A source that matches no branch, including null,
 * goes to TtAdLoader. preloadAds asks the adx manager for its bidding slot ids and builds two
 * lists. It reports one list and passes the other to AdCache for preloading.
 */
package com.lannevel.union.sdk.adloader2;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public final class AdSlotDispatcher {

    /**
     * 按广告类型派发（带尺寸）
     */
    public static void dispatchSlotWithSize(UnionAdSlot unionAdSlot, AdRequestConfig config, AdTypeInfo info) {
        // A null source matches none of the equalsIgnoreCase tests, so it takes the final else
        // branch.
        String adnName = info.getSource();
        String unitId = info.getUnitId();

        // These fields are set before branching so every loader sees the same values. wf_sort
        // becomes a string by concatenation, so 3 becomes "3".
        unionAdSlot.setCpm(info.getCpm());
        unionAdSlot.setWf_sort("" + info.getWf_sort());
        unionAdSlot.setValid_time(info.getValid_time());
        unionAdSlot.setIs_fs("1");
        // The start time is taken in epoch milliseconds just before the loader call, after all
        // other fields are set.
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        // 屏幕宽度（dp）减 20
        unionAdSlot.setExpressViewWidth(UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) - 20);
        // Only the gdt branch also sets an app id, read from AdUnionTool under the key "gdt";
        // every other branch sets only the unit id.
        if ("gdt".equalsIgnoreCase(adnName)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.GdtAdHelper.loadFullScreenFeedAd(unionAdSlot, config);
        } else if ("tt".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.TtAdLoader.loadNativeExpress(unionAdSlot, config);
        } else if ("ssp".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.BaiduSspAdHelper.loadFullScreenExpressAd(unionAdSlot, config);
        } else if ("ks".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.KsAdHelper.loadTemplateFeedAd(unionAdSlot, config);
        } else {
            // Any unmatched source loads native express through TtAdLoader, the same path as "tt".
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.TtAdLoader.loadNativeExpress(unionAdSlot, config);
        }
    }

    /**
     * 按 RPM（含 ADX）派发
     */
    public static void dispatchSlotWithRpm(UnionAdSlot unionAdSlot, AdRequestConfig config, AdTypeInfo info) {
        String adnName = info.getSource();
        String unitId = info.getUnitId();

        // Of the four dispatch methods, only this one sets a placement id, and it does not set
        // is_fs.
        unionAdSlot.setPlacementId(info.getPlacementId());
        unionAdSlot.setCpm(info.getCpm());
        unionAdSlot.setWf_sort("" + info.getWf_sort());
        unionAdSlot.setValid_time(info.getValid_time());
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        // adx and ctest share AdxLoader and receive the source name as given. They get the rpm but
        // no unit id, and take the reward listener, loader and mode straight from config.
        if ("adx".equalsIgnoreCase(adnName) || "ctest".equalsIgnoreCase(adnName)) {
            unionAdSlot.setRpm(info.getRpm());
            com.lannevel.union.sdk.adloader.AdxLoader.loadRewardVideoAds(
                    unionAdSlot,
                    adnName,
                    config.rewardListener,
                    config.loader,
                    config.bidding
            );
        } else if ("gdt".equalsIgnoreCase(adnName)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.GdtAdHelper.loadRewardVideoAd(unionAdSlot, config);
        } else if ("tt".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.TtAdLoader.loadRewardVideo(unionAdSlot, config);
        } else if ("ks".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.KsAdHelper.loadRewardVideoAd(unionAdSlot, config);
        } else if ("ssp".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.BaiduSspAdHelper.loadRewardVideo(unionAdSlot, config);
        } else if ("op".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            // "op" is the only source here handled by RewardVideoManager rather than a
            // network-named helper.
            com.lannevel.union.sdk.adloader.RewardVideoManager.loadRewardVideo(unionAdSlot, config);
        } else if ("noah".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.NoahAdBridge.loadRewardVideoAd(unionAdSlot, config);
        } else if ("smb".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);
            com.lannevel.union.sdk.adloader.SigmobAdapter.loadRewardVideoAd(unionAdSlot, config);
        } else {
            // Any unmatched source, including null, loads a reward video through TtAdLoader, the
            // same path as "tt".
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.TtAdLoader.loadRewardVideo(unionAdSlot, config);
        }
    }

    /**
     * 开屏请求派发
     */
    public static void dispatchSplashSlot(UnionAdSlot unionAdSlot, AdRequestConfig config, AdTypeInfo info) {
        String adnName = info.getSource();
        String unitId = info.getUnitId();

        // The setup matches dispatchSlotWithSize except that no express view width is set.
        unionAdSlot.setCpm(info.getCpm());
        unionAdSlot.setWf_sort("" + info.getWf_sort());
        unionAdSlot.setValid_time(info.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        if ("gdt".equalsIgnoreCase(adnName)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.GdtAdHelper.loadSplashAd(unionAdSlot, config);
        } else if ("tt".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.TtAdLoader.loadSplash(unionAdSlot, config);
        } else if ("ssp".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.BaiduSspAdHelper.loadSplashVideoAd(unionAdSlot, config);
        } else if ("ks".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.KsAdHelper.loadFullScreenSplashAd(unionAdSlot, config);
        } else if ("smb".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);
            com.lannevel.union.sdk.adloader.SigmobAdapter.loadSplashAd(unionAdSlot, config);
        } else {
            // Unmatched sources fall back to the TtAdLoader splash path.
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.TtAdLoader.loadSplash(unionAdSlot, config);
        }
    }

    /**
     * 普通派发
     */
    public static void dispatchSlot(UnionAdSlot unionAdSlot, AdRequestConfig config, AdTypeInfo info) {
        String adnName = info.getSource();
        String unitId = info.getUnitId();

        // This method calls the full-screen and interstitial loaders; "smb" maps to the Sigmob
        // interstitial load.
        unionAdSlot.setCpm(info.getCpm());
        unionAdSlot.setWf_sort("" + info.getWf_sort());
        unionAdSlot.setValid_time(info.getValid_time());
        unionAdSlot.setIs_fs("1");
        unionAdSlot.setStartFetchTime(System.currentTimeMillis());

        if ("gdt".equalsIgnoreCase(adnName)) {
            unionAdSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.GdtAdHelper.loadFullScreenAd(unionAdSlot, config);
        } else if ("tt".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.TtAdLoader.loadFullScreenVideo(unionAdSlot, config);
        } else if ("ssp".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.BaiduSspAdHelper.loadFullScreenInterstitialVideo(unionAdSlot, config);
        } else if ("ks".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.KsAdHelper.loadFullScreenVideoAd(unionAdSlot, config);
        } else if ("smb".equalsIgnoreCase(adnName)) {
            unionAdSlot.setUnitId(unitId);
            com.lannevel.union.sdk.adloader.SigmobAdapter.loadInterstitialAd(unionAdSlot, config);
        } else {
            // Unmatched sources fall back to TtAdLoader full-screen video.
            unionAdSlot.setUnitId(unitId);

            com.lannevel.union.sdk.adloader.TtAdLoader.loadFullScreenVideo(unionAdSlot, config);
        }
    }

    /**
     * 预加载广告
     */
    public static void preloadAds(
            AdInfo adInfo
    ) {
        // Everything runs inside the try, so an exception from the manager, the reporter or the
        // cache skips the rest silently.
        try {
            // slotIdList is preloaded and slotAllIdList is reported. The bidding, highest and
            // other slot ids go only into the reported list, and the splash bidding id goes only
            // into the preload list.
            List<Long> slotIdList = new ArrayList<>();
            List<Long> slotAllIdList = new ArrayList<Long>();
            // An id of zero or less counts as not configured, because of the > 0 checks below.
            long biddingSlotId = AdTool.getAdTool().getAdxManager().getBiddingSlotId();
            long highestSlotId = AdTool.getAdTool().getAdxManager().getHighestSlotId();
            long otherSlotId = AdTool.getAdTool().getAdxManager().getOtherAdSlotId();
            long fullBiddingSlotId = AdTool.getAdTool().getAdxManager().getFullBiddingSlotId();
            long feedBiddingSlotId = AdTool.getAdTool().getAdxManager().getFeedBiddingSlotId();
            long splashBiddingSlotId = AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId();

            // 如果是 bidding 类广告位且有原始广告位，则使用原始广告位
            if ((biddingSlotId == adInfo.slotId || highestSlotId == adInfo.slotId || otherSlotId == adInfo.slotId || feedBiddingSlotId == adInfo.slotId || fullBiddingSlotId == adInfo.slotId || splashBiddingSlotId == adInfo.slotId) && adInfo.originalSlotId > 0) {
                slotIdList.add(adInfo.originalSlotId);
                slotAllIdList.add(adInfo.originalSlotId);
            } else {
                slotIdList.add(adInfo.slotId);
                slotAllIdList.add(adInfo.slotId);
            }

            if (fullBiddingSlotId > 0) {
                slotIdList.add(fullBiddingSlotId);
                slotAllIdList.add(fullBiddingSlotId);
            }

            if (feedBiddingSlotId > 0) {
                slotIdList.add(feedBiddingSlotId);
                slotAllIdList.add(feedBiddingSlotId);
            }

            if (biddingSlotId > 0) {
                slotAllIdList.add(biddingSlotId);
            }

            if (highestSlotId > 0) {
                slotAllIdList.add(highestSlotId);
            }

            if (otherSlotId > 0) {
                slotAllIdList.add(otherSlotId);
            }

            if (splashBiddingSlotId > 0) {
                slotIdList.add(splashBiddingSlotId);
            }

            // Reporting happens before the preload, so the ids are sent even if the preload call
            // throws.
            AdErrorReporter.reportSlotIds(slotAllIdList);

            AdCache.getInstance().preLoadWfVideoAd(0, slotIdList, true);
        } catch (Exception e) {
        }
    }
}
