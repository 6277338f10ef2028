/*
 * Routes bidding results for cached ads to the handler registered for each ad's source code. Each
 * method reads an entry from a shared static cache keyed by appId, compares its source string
 * against fixed codes, and passes a loss or win report to the matching helper. The slot-taking
 * methods report a loss for that slot and skip entries already marked STATE_SHOWN. The
 * two-argument methods treat index 0 as the winner and set its status to STATE_LOADING before
 * reporting a win. Banner entries come from AdInfoCache.cache, and feed, interaction, full-screen
 * and reward-video entries come from the AdCache lists. Any exception from a lookup or a helper is
 * caught, and the call then ends without a report.
 */
package com.lannevel.union.sdk.adloader2;

import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdBridge;
import com.lannevel.union.sdk.adloader.RewardVideoManager;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.AdInfoCache;

public final class AdSourceRouter {

    /**
     * 向缓存中 slot 位置的 banner 广告所属渠道上报竞价失败，已展示的广告不上报.
     *
     * @param slot 缓存中的位置
     */
    public static void notifyBannerWin(long appId, int slot, UnionBannerAd bannerAd) {
        // The cache is indexed again on every check rather than held in a local. If appId has no
        // list or slot is out of range, the lookup throws into the catch below and nothing is
        // reported.
        try {
            // An entry already marked STATE_SHOWN gets no loss report. Any other status falls
            // through to routing, including the STATE_LOADING set by the win methods.
            if (AdCacheUtils.STATE_SHOWN == AdInfoCache.cache.get(appId).get(slot).getAdInfo().status) {
                return;
            }
            // The literal is on the left of equals, so a null source matches no branch. A source
            // outside gdt, tt, ks, ssp and op matches nothing for banners, and the method returns
            // without reporting.
            if ("gdt".equals(AdInfoCache.cache.get(appId).get(slot).getAdInfo().source)) {
                GdtAdHelper.reportBiddingLoss(appId, bannerAd, AdInfoCache.cache.get(appId).get(slot));
            } else if ("tt".equals(AdInfoCache.cache.get(appId).get(slot).getAdInfo().source)) {
                TtAdLoader.reportBiddingLoss(appId, bannerAd, AdInfoCache.cache.get(appId).get(slot));
            } else if ("ks".equals(AdInfoCache.cache.get(appId).get(slot).getAdInfo().source)) {
                KsAdHelper.reportBiddingLoss(appId, bannerAd, AdInfoCache.cache.get(appId).get(slot));
            } else if ("ssp".equals(AdInfoCache.cache.get(appId).get(slot).getAdInfo().source)) {
                BaiduSspAdHelper.reportBiddingLoss(appId, bannerAd, AdInfoCache.cache.get(appId).get(slot));
            } else if ("op".equals(AdInfoCache.cache.get(appId).get(slot).getAdInfo().source)) {
                // Source "op" goes to RewardVideoManager here, as it does for interaction and
                // reward-video ads.
                RewardVideoManager.reportBiddingLoss(appId, bannerAd, AdInfoCache.cache.get(appId).get(slot));
            }
        } catch (Exception e) {
            // The exception is swallowed, so the caller cannot tell whether a report was sent.
            e.getMessage();
        }
    }


    /**
     * 向缓存中 slot 位置的 feed 广告所属渠道上报竞价失败，已展示的广告不上报.
     *
     * @param appId
     */
    public static void notifyFeedWin(long appId, int slot, UnionFeedAd unionFeedAd) {
        try {
            // Same shown-skip rule as banners, but the entry comes from AdCache.feedAds instead of
            // AdInfoCache.cache.
            if (AdCacheUtils.STATE_SHOWN == AdCache.feedAds.get(appId).get(slot).getAdInfo().status) {
                return;
            }
            if ("gdt".equals(AdCache.feedAds.get(appId).get(slot).getAdInfo().source)) {
                GdtAdHelper.reportBiddingLoss(appId, unionFeedAd, AdCache.feedAds.get(appId).get(slot));
            } else if ("tt".equals(AdCache.feedAds.get(appId).get(slot).getAdInfo().source)) {
                TtAdLoader.reportBiddingLoss(appId, unionFeedAd, AdCache.feedAds.get(appId).get(slot));
            } else if ("ks".equals(AdCache.feedAds.get(appId).get(slot).getAdInfo().source)) {
                KsAdHelper.reportBiddingLoss(appId, unionFeedAd, AdCache.feedAds.get(appId).get(slot));
            } else if ("ssp".equals(AdCache.feedAds.get(appId).get(slot).getAdInfo().source)) {
                BaiduSspAdHelper.reportBiddingLoss(appId, unionFeedAd, AdCache.feedAds.get(appId).get(slot));
            } else if ("noah".equals(AdCache.feedAds.get(appId).get(slot).getAdInfo().source)) {
                // For feed ads the fifth code is "noah", routed to NoahAdBridge. "op" has no
                // branch here, so an op-sourced feed entry gets no report.
                NoahAdBridge.reportBiddingLoss(appId, unionFeedAd, AdCache.feedAds.get(appId).get(slot));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 向缓存中 slot 位置的全屏视频广告所属渠道上报竞价失败，已展示的广告不上报.
     *
     * @param appId
     * @param fullScreenVideoAd
     */
    public static void reportFullScreenVideoLoss(long appId, int slot, UnionFullScreenVideoAd fullScreenVideoAd) {
        try {
            // A shown entry returns here before any routing. The reads just below have no effect
            // on the outcome.
            if (AdCache.fullScreenAds.get(appId).get(slot).getAdInfo().status == AdCacheUtils.STATE_SHOWN) {
                AdCache.fullScreenAds.get(appId).get(slot).getCpm();
                String exp = AdCache.fullScreenAds.get(appId).get(slot).getAdInfo().extra;
                return;
            }
            // Full-screen routing covers gdt, tt, ks, ssp and smb. Entries with op or noah fall
            // through every branch and are not reported.
            if ("gdt".equals(AdCache.fullScreenAds.get(appId).get(slot).getAdInfo().source)) {
                GdtAdHelper.reportBiddingLoss(appId, fullScreenVideoAd, AdCache.fullScreenAds.get(appId).get(slot));
            } else if ("tt".equals(AdCache.fullScreenAds.get(appId).get(slot).getAdInfo().source)) {
                TtAdLoader.reportBiddingLoss(appId, fullScreenVideoAd, AdCache.fullScreenAds.get(appId).get(slot));
            } else if ("ks".equals(AdCache.fullScreenAds.get(appId).get(slot).getAdInfo().source)) {
                KsAdHelper.reportBiddingLoss(appId, fullScreenVideoAd, AdCache.fullScreenAds.get(appId).get(slot));
            } else if ("ssp".equals(AdCache.fullScreenAds.get(appId).get(slot).getAdInfo().source)) {
                BaiduSspAdHelper.reportBiddingLoss(appId, fullScreenVideoAd, AdCache.fullScreenAds.get(appId).get(slot));
            } else if ("smb".equals(AdCache.fullScreenAds.get(appId).get(slot).getAdInfo().source)) {
                // "smb" is routed to SigmobAdapter. The catch below has an empty body, so failures
                // leave no trace at all.
                SigmobAdapter.reportBiddingLoss(appId, fullScreenVideoAd, AdCache.fullScreenAds.get(appId).get(slot));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 向缓存中 slot 位置的插屏广告所属渠道上报竞价失败，已展示的广告不上报.
     *
     * @param appId
     */
    public static void notifyInteractionWin(long appId, int slot, UnionInteractionAd unionInteractionAd) {
        try {
            // Interaction ads follow the banner routing set, gdt, tt, ks, ssp and op, but are read
            // from AdCache.interactionAds.
            if (AdCacheUtils.STATE_SHOWN == AdCache.interactionAds.get(appId).get(slot).getAdInfo().status) {
                return;
            }
            if ("gdt".equals(AdCache.interactionAds.get(appId).get(slot).getAdInfo().source)) {
                GdtAdHelper.reportBiddingLoss(appId, unionInteractionAd, AdCache.interactionAds.get(appId).get(slot));
            } else if ("tt".equals(AdCache.interactionAds.get(appId).get(slot).getAdInfo().source)) {
                TtAdLoader.reportBiddingLoss(appId, unionInteractionAd, AdCache.interactionAds.get(appId).get(slot));
            } else if ("ks".equals(AdCache.interactionAds.get(appId).get(slot).getAdInfo().source)) {
                KsAdHelper.reportBiddingLoss(appId, unionInteractionAd, AdCache.interactionAds.get(appId).get(slot));
            } else if ("ssp".equals(AdCache.interactionAds.get(appId).get(slot).getAdInfo().source)) {
                BaiduSspAdHelper.reportBiddingLoss(appId, unionInteractionAd, AdCache.interactionAds.get(appId).get(slot));
            } else if ("op".equals(AdCache.interactionAds.get(appId).get(slot).getAdInfo().source)) {
                // "op" goes to RewardVideoManager, the same as for banners.
                RewardVideoManager.reportBiddingLoss(appId, unionInteractionAd, AdCache.interactionAds.get(appId).get(slot));
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 向缓存中 slot 位置的激励视频广告所属渠道上报竞价失败，已展示的广告不上报.
     *
     * @param appId
     * @param rewardVideoAd
     */
    public static void reportRewardVideoLoss(long appId, int slot, UnionRewardVideoAd rewardVideoAd) {
        try {
            // Shown reward-video entries return early, like full-screen ones.
            if (AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().status == AdCacheUtils.STATE_SHOWN) {
                AdCache.rewardVideoAds.get(appId).get(slot).getCpm();
                String exp = AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().extra;
                return;
            }
            // Reward video has the widest routing: all seven codes (gdt, tt, ks, ssp, op, noah,
            // smb) have a branch. Only an unmatched or null source goes unreported.
            if ("gdt".equals(AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().source)) {
                GdtAdHelper.reportBiddingLoss(appId, rewardVideoAd, AdCache.rewardVideoAds.get(appId).get(slot));
            } else if ("tt".equals(AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().source)) {
                TtAdLoader.reportBiddingLoss(appId, rewardVideoAd, AdCache.rewardVideoAds.get(appId).get(slot));
            } else if ("ks".equals(AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().source)) {
                KsAdHelper.reportBiddingLoss(appId, rewardVideoAd, AdCache.rewardVideoAds.get(appId).get(slot));
            } else if ("ssp".equals(AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().source)) {
                BaiduSspAdHelper.reportBiddingLoss(appId, rewardVideoAd, AdCache.rewardVideoAds.get(appId).get(slot));
            } else if ("op".equals(AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().source)) {
                RewardVideoManager.reportBiddingLoss(appId, rewardVideoAd, AdCache.rewardVideoAds.get(appId).get(slot));
            } else if ("noah".equals(AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().source)) {
                NoahAdBridge.reportBiddingLoss(appId, rewardVideoAd, AdCache.rewardVideoAds.get(appId).get(slot));
            } else if ("smb".equals(AdCache.rewardVideoAds.get(appId).get(slot).getAdInfo().source)) {
                SigmobAdapter.reportBiddingLoss(appId, rewardVideoAd, AdCache.rewardVideoAds.get(appId).get(slot));
            }
        } catch (Exception e) {
        }
    }

    /**
     * 标记缓存中第一个 banner 广告的状态，并向其渠道上报竞价胜利.
     *
     * @param appId
     */
    public static void notifyBannerWin(long appId, UnionBannerAd bannerAd) {
        try {
            // Only index 0 is treated as the winner. Its status is written before the source
            // check, so the cached entry changes even when no branch matches or the helper throws.
            AdInfoCache.cache.get(appId).get(0).getAdInfo().status = AdCacheUtils.STATE_LOADING;
            if ("gdt".equals(AdInfoCache.cache.get(appId).get(0).getAdInfo().source)) {
                // Win helpers take the cached entry before the ad object, which is the reverse of
                // the reportBiddingLoss argument order.
                GdtAdHelper.reportBiddingWin(appId, AdInfoCache.cache.get(appId).get(0), bannerAd);
            } else if ("tt".equals(AdInfoCache.cache.get(appId).get(0).getAdInfo().source)) {
                TtAdLoader.reportBiddingWin(appId, AdInfoCache.cache.get(appId).get(0), bannerAd);
            } else if ("ks".equals(AdInfoCache.cache.get(appId).get(0).getAdInfo().source)) {
                KsAdHelper.reportBiddingWin(appId, AdInfoCache.cache.get(appId).get(0), bannerAd);
            } else if ("ssp".equals(AdInfoCache.cache.get(appId).get(0).getAdInfo().source)) {
                BaiduSspAdHelper.reportBiddingWin(appId, AdInfoCache.cache.get(appId).get(0), bannerAd);
            } else if ("op".equals(AdInfoCache.cache.get(appId).get(0).getAdInfo().source)) {
                RewardVideoManager.reportBiddingWin(appId, AdInfoCache.cache.get(appId).get(0), bannerAd);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 标记缓存中第一个 feed 广告的状态，并向其渠道上报竞价胜利.
     *
     * @param appId
     */
    public static void notifyFeedWin(long appId, UnionFeedAd unionFeedAd) {
        try {
            // Same win flow as banners, applied to the first entry of AdCache.feedAds.
            AdCache.feedAds.get(appId).get(0).getAdInfo().status = AdCacheUtils.STATE_LOADING;
            if ("gdt".equals(AdCache.feedAds.get(appId).get(0).getAdInfo().source)) {
                GdtAdHelper.reportBiddingWin(appId, AdCache.feedAds.get(appId).get(0), unionFeedAd);
            } else if ("tt".equals(AdCache.feedAds.get(appId).get(0).getAdInfo().source)) {
                TtAdLoader.reportBiddingWin(appId, AdCache.feedAds.get(appId).get(0), unionFeedAd);
            } else if ("ks".equals(AdCache.feedAds.get(appId).get(0).getAdInfo().source)) {
                KsAdHelper.reportBiddingWin(appId, AdCache.feedAds.get(appId).get(0), unionFeedAd);
            } else if ("ssp".equals(AdCache.feedAds.get(appId).get(0).getAdInfo().source)) {
                BaiduSspAdHelper.reportBiddingWin(appId, AdCache.feedAds.get(appId).get(0), unionFeedAd);
            } else if ("noah".equals(AdCache.feedAds.get(appId).get(0).getAdInfo().source)) {
                // Feed wins route "noah" rather than "op", matching the feed loss routing.
                NoahAdBridge.reportBiddingWin(appId, AdCache.feedAds.get(appId).get(0), unionFeedAd);
            }
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * 标记缓存中第一个插屏广告的状态，并向其渠道上报竞价胜利.
     *
     * @param appId
     */
    public static void notifyInteractionWin(long appId, UnionInteractionAd unionInteractionAd) {
        try {
            // Same win flow, applied to the first entry of AdCache.interactionAds.
            AdCache.interactionAds.get(appId).get(0).getAdInfo().status = AdCacheUtils.STATE_LOADING;
            if ("gdt".equals(AdCache.interactionAds.get(appId).get(0).getAdInfo().source)) {
                GdtAdHelper.reportBiddingWin(appId, AdCache.interactionAds.get(appId).get(0), unionInteractionAd);
            } else if ("tt".equals(AdCache.interactionAds.get(appId).get(0).getAdInfo().source)) {
                TtAdLoader.reportBiddingWin(appId, AdCache.interactionAds.get(appId).get(0), unionInteractionAd);
            } else if ("ks".equals(AdCache.interactionAds.get(appId).get(0).getAdInfo().source)) {
                KsAdHelper.reportBiddingWin(appId, AdCache.interactionAds.get(appId).get(0), unionInteractionAd);
            } else if ("ssp".equals(AdCache.interactionAds.get(appId).get(0).getAdInfo().source)) {
                BaiduSspAdHelper.reportBiddingWin(appId, AdCache.interactionAds.get(appId).get(0), unionInteractionAd);
            } else if ("op".equals(AdCache.interactionAds.get(appId).get(0).getAdInfo().source)) {
                // "op" wins go to RewardVideoManager, as in the banner win method.
                RewardVideoManager.reportBiddingWin(appId, AdCache.interactionAds.get(appId).get(0), unionInteractionAd);
            }
        } catch (Exception e) {
            // The exception is swallowed. The status written above stays as set.
            e.getMessage();
        }
    }
}
