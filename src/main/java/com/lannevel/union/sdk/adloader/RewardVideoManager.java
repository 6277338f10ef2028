/*
 * Runs one ad network's reward videos through the heytap MobAdManager SDK. initSdk starts the SDK,
 * and loadRewardVideo requests an ad and wires its callbacks into event tracking and the caller's
 * listeners. The two bidding methods tell a loaded ad whether it won or lost, and at what price.
 * The static initialized flag is shared state: loads fail early until an init callback has set it,
 * and exitSdk acts only after it. Bidding calls cast their ads both to UnionRewardVideoAd and to
 * RewardAdHolder, the holder type that loadRewardVideo creates.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.MobCustomController;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.adloader2.BiddingPriceCalculator;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.WeakHashMap;

public final class RewardVideoManager {
    /**
     * Maps a package name to ad info, filled only by cacheAdInfo after a click, and created on
     * first use.
     */
    private static WeakHashMap<String, AdInfo> adInfoCache;
    /**
     * Set by either init callback; until then loadRewardVideo reports an error instead of loading,
     * and exitSdk does nothing.
     */
    private static boolean initialized;
    /**
     * Shared by every loaded ad: the latest onVideoPlayStart overwrites it, and both close
     * callbacks subtract it to get the play duration.
     */
    private static long videoStartTime;

    public static void reportBiddingLoss(long slotId, Object winAd, Object lossAd) {
        try {
            // Acts only if one of the two ads is a UnionRewardVideoAd. Any exception, including a
            // failed cast of the other ad, ends in trackBiddingError.
            if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
                String sourceName = "other";
                // A winner whose AdInfo is null reaches neither branch, so nothing is sent or
                // reported.
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    UnionRewardVideoAd unionRewardVideoAd = (UnionRewardVideoAd) winAd;
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(unionRewardVideoAd.getAdInfo().slotId);
                    // A cpm of exactly "1" is replaced by the lowest cpm for the winner's slot.
                    // For example, with a lowest cpm of 5 the price is 500, while a cpm of "12.5"
                    // gives 1250.
                    String cpmText = "1".equals(unionRewardVideoAd.getAdInfo().cpm) ? String.valueOf(lowestCpm) : unionRewardVideoAd.getAdInfo().cpm;
                    double price = Double.parseDouble(cpmText) * 100.0d;
                    // The winner's source is renamed for the loss notice: "gdt" becomes "ylh",
                    // "ks" becomes "kuai", and anything else stays "other".
                    if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        sourceName = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        sourceName = "kuai";
                    }
                    // A report with a non-empty source overrides both the price and the name. It
                    // also writes the reported price back onto the loser's info; for example,
                    // reportCpm 7.2 gives price 720 and stores "7.2".
                    BiddingReportData reportData = BiddingPriceCalculator.calculateFxsReport("op", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        price = reportData.getReportCpm() * 100.0d;
                        if ("gdt".equals(reportData.getSource())) {
                            sourceName = "ylh";
                        } else if ("ks".equals(reportData.getSource())) {
                            sourceName = "kuai";
                        }
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportCpm = "" + (price / 100.0d);
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportSource = reportData.getSource();
                    }
                    RewardAdHolder rewardAdHolder = (RewardAdHolder) lossAd;
                    // The cast to int drops any fraction, so a cpm of 12.345 becomes 1234.
                    rewardAdHolder.opRewardAd.notifyRankLoss(1, sourceName, (int) price);
                    AdEventTracker.reportBidding("op", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) lossAd, "third_bidding_loss");
                    return;
                }
                // With no winner, the loss price falls back to the average cpm for slotId; for example,
                // 8.3 is sent as 830 under the name "other".
                if (winAd == null && lossAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    ((RewardAdHolder) lossAd).opRewardAd.notifyRankLoss(1, "other", (int) (avgCpm * 100.0d));
                    AdEventTracker.reportBidding("op", slotId, null, lossAd, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            e.getMessage();
            // The error is reported under the same event name as a successful loss report.
            AdEventTracker.trackBiddingError("op", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    public static void exitSdk() {
        try {
            // Exit needs both a finished init and a current activity that is not an ad activity;
            // any failure is swallowed.
            if (initialized && UnionActivityUtils.getInstance().getCurrentNotAdActivity() != null) {
                MobAdManager.getInstance().exit(UnionActivityUtils.getInstance().getCurrentNotAdActivity());
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Price for notifyRankWin is the runner-up's cpm times 100. With no UnionRewardVideoAd
     * runner-up, it is the average cpm for slotId times 100. For example, a runner-up cpm of "9.99" is
     * sent as 999.
     */
    public static void reportBiddingWin(long slotId, Object winAd, Object otherAd) {
        try {
            // Only a UnionRewardVideoAd winner with AdInfo is notified; otherwise nothing happens.
            if (winAd instanceof UnionRewardVideoAd && winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                double price;
                if (otherAd == null || !(otherAd instanceof UnionRewardVideoAd)) {
                    price = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0d;
                } else {
                    UnionRewardVideoAd unionRewardVideoAd = (UnionRewardVideoAd) otherAd;
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(unionRewardVideoAd.getAdInfo().slotId);
                    // As in reportBiddingLoss, a runner-up cpm of "1" is replaced by the lowest
                    // cpm for that ad's slot.
                    String cpmText = "1".equals(unionRewardVideoAd.getAdInfo().cpm) ? String.valueOf(lowestCpm) : unionRewardVideoAd.getAdInfo().cpm;
                    price = Double.parseDouble(cpmText) * 100.0d;
                    // A report with a non-empty source replaces the price, and it writes reportCpm
                    // and reportSource onto the runner-up's info.
                    BiddingReportData reportData = BiddingPriceCalculator.calculateXsReport("op", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) otherAd);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        price = reportData.getReportCpm() * 100.0d;
                        ((UnionRewardVideoAd) otherAd).getAdInfo().reportCpm = "" + (price / 100.0d);
                        ((UnionRewardVideoAd) otherAd).getAdInfo().reportSource = reportData.getSource();
                    }
                }
                ((RewardAdHolder) winAd).opRewardAd.notifyRankWin((int) price);
                AdEventTracker.reportBidding("op", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), otherAd, "third_bidding_win");
            }
        } catch (Exception e) {
            AdEventTracker.trackBiddingError("op", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    public static void initSdk(Context context, String appId, boolean debug) {
        // An empty appId, or a prior init callback, skips the whole setup. Calls made before a
        // callback arrives still run init again.
        if (!TextUtils.isEmpty(appId) && !initialized) {
            try {
                // One flag drives every permission answer below; when permissions are forbidden,
                // the builder also gets advance model 2.
                boolean allowPerm = !AdTool.getAdTool().getAdxManager().isForbidPerm();
                InitParams.Builder builder = new InitParams.Builder().setDebug(debug);
                if (!allowPerm) {
                    builder.setAdvanceModel(2);
                }
                // Each capability query, and alist, returns allowPerm. The location provider is
                // always null, and device identifiers come from GlobalConfig.
                builder.setMobCustomController(new MobCustomController() {
                    public final boolean alist() {
                        return allowPerm;
                    }

                    public final String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    public final String getDevImei() {
                        return GlobalConfig.getImei();
                    }

                    public final MobCustomController.LocationProvider getLocation() {
                        return null;
                    }

                    public final String getMacAddress() {
                        return GlobalConfig.getMac();
                    }

                    public final boolean isCanUseAndroidId() {
                        return allowPerm;
                    }

                    public final boolean isCanUseLocation() {
                        return allowPerm;
                    }

                    public final boolean isCanUsePhoneState() {
                        return allowPerm;
                    }

                    public final boolean isCanUseWifiState() {
                        return allowPerm;
                    }

                    public final boolean isCanUseWriteExternal() {
                        return allowPerm;
                    }
                });
                InitParams params = builder.build();
                // Success reports init status 1 with an empty message, and failure reports 0 with
                // the SDK's message. Both set initialized, so loads proceed after either outcome.
                MobAdManager.getInstance().init(context, appId, params, new IInitListener() {
                    public final void onFailed(String msg) {
                        RewardVideoManager.initialized = true;
                        AdEventTracker.reportInit("op", 0, msg);
                    }

                    public final void onSuccess() {
                        RewardVideoManager.initialized = true;
                        AdEventTracker.reportInit("op", 1, "");
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void showRewardVideo(RewardVideoAd rewardVideoAd) {
        // A null ad is ignored.
        if (rewardVideoAd != null) {
            rewardVideoAd.showAd();
        }
    }

    public static void loadRewardVideo(final UnionAdSlot unionAdSlot, final AdRequestConfig adRequestConfig) {
        // A null config does nothing at all, since no listener is reachable.
        if (adRequestConfig != null) {
            if (unionAdSlot == null || !initialized) {
                // With a loader that is not finished yet, the failure goes to loadAd.
                // Otherwise, it goes to the reward listener as 60006.
                if (adRequestConfig.loader == null || adRequestConfig.loader.isFinished()) {
                    if (adRequestConfig.rewardListener != null) {
                        adRequestConfig.rewardListener.onError(60006, "请求Oppo激励视频广告错误");
                    }
                } else {
                    adRequestConfig.loader.loadAd("op");
                }
                // In bidding mode no error is tracked here. Otherwise the code is 60006 when the
                // SDK is not initialized and 60001 when it is but the slot is null, and a null
                // slot is tracked with slotId 0.
                if (adRequestConfig.bidding) {
                    if (unionAdSlot != null) {
                        unionAdSlot.getSlotId();
                    }
                } else {
                    long slotId;
                    if (unionAdSlot == null) {
                        slotId = 0;
                    } else {
                        slotId = unionAdSlot.getSlotId();
                    }
                    AdEventTracker.trackError(slotId, "op", !initialized ? 60006 : 60001, "");
                }
                return;
            }
            // Every request asks for exactly one ad.
            unionAdSlot.setAdCount(1);
            unionAdSlot.getUnitId();
            // If a cached ad exists for the unit, no new load starts. Only the loader is told
            // (loadAd follows when shouldRetry returns false), and only when a loader is set.
            if (adRequestConfig.bidding && AdCacheUtils.hasCache(unionAdSlot.getUnitId())) {
                if (adRequestConfig.loader != null) {
                    if (!adRequestConfig.loader.shouldRetry(60007, unionAdSlot.getUnitId() + "广告位已经存在缓存")) adRequestConfig.loader.loadAd("op");
                }
                return;
            }
            AdEventTracker.reportRequest(unionAdSlot, "op", adRequestConfig.bidding);
            // The holder is created before the listener so that the callbacks can read its ad,
            // info and interaction listener.
            RewardAdHolder rewardAdHolder = new RewardAdHolder("op");
            final AdRequestConfig config = adRequestConfig;
            final UnionAdSlot slot = unionAdSlot;
            final RewardAdHolder holder = rewardAdHolder;
            IRewardVideoAdListener listener = new IRewardVideoAdListener() {
                // Makes sure a click is tracked and cached at most once for each loaded ad,
                // however often it is clicked.
                private boolean reported;

                public final void onAdClick(long l) {
                    // Every click is forwarded and reported; the extra click report and caching
                    // happen only when the ad info asks for cacheOnClick.
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventTracker.reportClick(holder.getAdInfo());
                    if (holder.getAdInfo() != null && holder.getAdInfo().cacheOnClick && !this.reported) {
                        AdEventTracker.trackClickReport(holder.getAdInfo());
                        RewardVideoManager.cacheAdInfo(holder.getAdInfo().pkgName, holder.getAdInfo());
                        this.reported = true;
                    }
                }

                // Only the one-argument onAdFailed handles failures; this overload ignores them.
                public final void onAdFailed(int i, String msg) {
                }

                public final void onAdFailed(String msg) {
                    // Errors are tracked only when caching is off. With a loader, loadAd follows
                    // only if shouldRetry returns false. The reward listener is used only when
                    // there is no loader.
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "op", 60007, msg);
                    }
                    if (config.loader != null) {
                        if (!config.loader.shouldRetry(60007, msg)) {
                            config.loader.loadAd("op");
                            return;
                        }
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(60007, msg);
                    }
                }

                public final void onAdSuccess() {
                    // Builds the ad info from the slot and the loaded SDK ad, so this relies on
                    // holder.opRewardAd having been set before loadAd.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), holder.opRewardAd);
                    adInfo.source = "op";
                    adInfo.requestId = config.requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    String cpm;
                    String replace;
                    try {
                        // When wf_switch is "2", the cpm is the SDK's ecpm divided by 100 with two
                        // decimals; for example, 1234 becomes "12.34". Otherwise the slot's
                        // configured cpm is used.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = holder.opRewardAd.getECPM();
                            cpm = String.format("%.2f", holder.opRewardAd.getECPM() / 100.0f);
                            // String.format uses the default locale, which can write a comma as
                            // the decimal mark, so it is turned back into a dot.
                            replace = cpm.replace(",", ".");
                        } else {
                            replace = slot.getCpm();
                        }
                        adInfo.cpm = replace;
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    // Time from the slot's fetch start to this callback, in milliseconds.
                    adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    // The info is attached before any listener sees the holder, so later callbacks
                    // can read it.
                    holder.setAdInfo(adInfo);
                    AdEventTracker.trackLoad(adInfo);
                    // Zeroed after trackLoad has read it.
                    adInfo.loadDuration = 0;
                    if (!config.bidding) {
                        // The preload is reported only for non-bidding loads.
                        AdEventTracker.reportPreload(adInfo);
                    }
                    // The loader receives the holder only when caching is on; otherwise the
                    // reward listener gets it.
                    if (config.loader != null && config.bidding) {
                        config.loader.onResult(holder);
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onLoad(holder);
                    }
                }

                public final void onLandingPageClose() {
                    try {
                        // The same close sequence as in onVideoPlayClose: the again dialog, the
                        // close report, the play duration since the last play start, then a
                        // preload of further ads. Any exception stops the remaining steps quietly.
                        FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                        AdEventTracker.reportClose(holder.getAdInfo());
                        AdEventTracker.reportPlayDuration(holder.getAdInfo(), System.currentTimeMillis() - RewardVideoManager.videoStartTime);
                        AdSlotDispatcher.preloadAds(holder.getAdInfo());
                    } catch (Exception ignored) {
                    }
                }

                public final void onLandingPageOpen() {
                }

                public final void onReward(Object... args) {
                    AdEventTracker.trackReward(holder.getAdInfo());
                    if (holder.getAdInteractionListener() != null) {
                        // The reward amount passed is 2 when AdCache.rewardDouble is set and 1
                        // otherwise.
                        holder.getAdInteractionListener().onRewardVerify(true, AdCache.rewardDouble ? 2 : 1, 3000, "");
                    }
                }

                public final void onVideoPlayClose(long l) {
                    try {
                        // Runs the same steps as onLandingPageClose, so a change to one should
                        // likely go to both.
                        FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                        AdEventTracker.reportClose(holder.getAdInfo());
                        AdEventTracker.reportPlayDuration(holder.getAdInfo(), System.currentTimeMillis() - RewardVideoManager.videoStartTime);
                        AdSlotDispatcher.preloadAds(holder.getAdInfo());
                    } catch (Exception ignored) {
                    }
                }

                public final void onVideoPlayComplete() {
                    AdEventTracker.reportVideoComplete(holder.getAdInfo());
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onVideoComplete();
                    }
                }

                public final void onVideoPlayError(String msg) {
                    // Playback errors are always tracked with code 60009, in bidding mode too.
                    AdEventTracker.trackError(slot.getSlotId(), "op", 60009, msg);
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onVideoError();
                    }
                }

                public final void onVideoPlayStart() {
                    // Stored statically for the close callbacks; a second ad starting playback
                    // overwrites the first one's time.
                    RewardVideoManager.videoStartTime = System.currentTimeMillis();
                    AdEventTracker.reportShow(holder.getAdInfo());
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdShow();
                    }
                }
            };
            // The SDK ad is built for the current non-ad activity and stored on the holder before
            // loadAd, because onAdSuccess reads holder.opRewardAd.
            rewardAdHolder.opRewardAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), unionAdSlot.getUnitId(), listener);
            // The fetch timeout is set to 2000; results arrive later through the listener above.
            rewardAdHolder.opRewardAd.loadAd(new RewardVideoAdParams.Builder().setFetchTimeout(2000).build());
        }
    }

    public static void cacheAdInfo(String key, AdInfo adInfo) {
        // An empty key or a null info is ignored. A repeated key replaces the earlier info.
        if (!TextUtils.isEmpty(key) && adInfo != null) {
            if (adInfoCache == null) {
                // A WeakHashMap holds its keys weakly, so an entry can disappear once nothing else
                // refers to its key string.
                adInfoCache = new WeakHashMap<>();
            }
            adInfoCache.put(key, adInfo);
        }
    }
}
