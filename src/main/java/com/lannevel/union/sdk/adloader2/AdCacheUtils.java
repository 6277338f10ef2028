package com.lannevel.union.sdk.adloader2;

import android.text.TextUtils;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.cache.AdInfoCache;
import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Questions asked of the ads held in AdCache (and the banners in AdInfoCache).
 */
public final class AdCacheUtils {
    /** AdInfo.status of a cached ad picked for showing. */
    public static final int STATE_LOADING = 1;
    /** AdInfo.status of a cached ad already shown. */
    public static final int STATE_SHOWN = 2;
    /** AdInfo.cacheType of ads kept for bidding and the other caches. */
    public static final int primaryCacheType = 1;
    /** AdInfo.cacheType of ads kept by the plain waterfall cache (the AdInfo default). */
    public static final int normalCacheType = 0;

    /** True when a valid ad of this unit id is held in any cache. */
    public static boolean hasCache(String unitId) {
        if (TextUtils.isEmpty(unitId)) {
            return false;
        }
        for (List<?> ads : allLists()) {
            for (Object ad : ads) {
                AdInfo info = infoOf(ad);
                if (info != null && unitId.equals(info.unitId) && isValid(ad)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The starting loss price of full-screen bidding reports: the best cached full-screen cpm, 0 if none. */
    public static double getPrice() {
        double best = best(AdCache.fullScreenAdCache, false);
        for (List<UnionFullScreenVideoAd> ads : AdCache.fullScreenAds.values()) {
            best = Math.max(best, best(ads, false));
        }
        return best;
    }

    /** The best cpm held for the slot, 0 if none. */
    public static double getCachedCpm(long slotId) {
        return slotBest(slotId, false);
    }

    /** The best cpm held for the slot among ads won by bidding (wf_switch "2"), 0 if none. */
    public static double getBiddingCpm(long slotId) {
        return slotBest(slotId, true);
    }

    private static double slotBest(long slotId, boolean biddingOnly) {
        double best = 0;
        for (List<?> ads : slotLists(slotId)) {
            best = Math.max(best, best(ads, biddingOnly));
        }
        return best;
    }

    /** The AdInfo of the best valid ad held for the slot, or null. */
    public static AdInfo getCachedInfo(long slotId) {
        AdInfo bestInfo = null;
        double best = -1;
        for (List<?> ads : slotLists(slotId)) {
            for (Object ad : ads) {
                AdInfo info = infoOf(ad);
                if (info != null && isValid(ad) && cpmOf(info) > best) {
                    best = cpmOf(info);
                    bestInfo = info;
                }
            }
        }
        return bestInfo;
    }

    private static double best(List<?> ads, boolean biddingOnly) {
        double best = 0;
        for (Object ad : ads) {
            AdInfo info = infoOf(ad);
            if (info != null && isValid(ad) && (!biddingOnly || "2".equals(info.wfSwitch))) {
                best = Math.max(best, cpmOf(info));
            }
        }
        return best;
    }

    /** The ad's cpm in yuan; 0 without an AdInfo or a readable cpm. */
    public static double cpmOf(AdInfo info) {
        try {
            return info == null || info.cpm == null ? 0 : Double.parseDouble(info.cpm);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static AdInfo infoOf(Object ad) {
        if (ad instanceof UnionRewardVideoAd) {
            return ((UnionRewardVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).getAdInfo();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).getAdInfo();
        } else if (ad instanceof UnionFeedAd) {
            return ((UnionFeedAd) ad).getAdInfo();
        } else if (ad instanceof UnionInteractionAd) {
            return ((UnionInteractionAd) ad).getAdInfo();
        } else if (ad instanceof UnionBannerAd) {
            return ((UnionBannerAd) ad).getAdInfo();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).getAdInfo();
        }
        return null;
    }

    /** Ads whose type can tell expire by isValid(); the others count as valid while cached. */
    static boolean isValid(Object ad) {
        if (ad instanceof UnionFullScreenVideoAd) {
            return ((UnionFullScreenVideoAd) ad).isValid();
        } else if (ad instanceof UnionSplashAd) {
            return ((UnionSplashAd) ad).isValid();
        } else if (ad instanceof UnionDrawVideoAd) {
            return ((UnionDrawVideoAd) ad).isValid();
        }
        return ad != null;
    }

    private static List<List<?>> slotLists(long slotId) {
        List<List<?>> lists = new ArrayList<>();
        for (Map<Long, ? extends List<?>> map : AdCache.slotMaps()) {
            List<?> ads = map.get(slotId);
            if (ads != null) {
                lists.add(ads);
            }
        }
        return lists;
    }

    private static List<List<?>> allLists() {
        List<List<?>> lists = new ArrayList<>();
        lists.add(AdCache.rewardAdCache);
        lists.add(AdCache.fullScreenAdCache);
        for (Map<Long, ? extends List<?>> map : AdCache.slotMaps()) {
            lists.addAll(map.values());
        }
        return lists;
    }
}
