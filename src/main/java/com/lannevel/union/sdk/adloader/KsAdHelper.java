/*
 * Integrates the Ks ad SDK into the union ad layer. It starts the SDK, loads reward, full-screen,
 * template feed, interstitial, splash, feed, draw and full-screen splash ads, and reports bidding
 * wins and losses back to the SDK ads. Each loader follows the same steps. It builds a KsScene
 * from a UnionAdSlot, issues the SDK request, and in the callback fills an AdInfo from slot fields
 * and the ad's eCPM. It then wraps the SDK ad in a union type and hands it to either an AdLoader
 * or a listener. On failure the loader either continues through loadAd("ks") or the listener gets
 * an error code. The static sdkReady flag, set only by the init success callback, gates every
 * loader except loadInterstitialAd, so initSdk must have succeeded before those loads.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsCustomController;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInitCallback;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.api.SdkConfig;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.PackageUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.adloader2.AdCloseChecker;
import com.lannevel.union.sdk.adloader2.BiddingPriceCalculator;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.drawvideo.InteractionAdImpl;
import com.lannevel.union.sdk.drawvideo.SplashAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class KsAdHelper {
    /**
     * Package-visible readiness flag, set to true only inside the init success callback and never
     * reset in this class. Loaders test it before touching KsAdSDK.getLoadManager(). A false value
     * sends them to their not-ready branch, which reports code 60006.
     */
    static boolean sdkReady;
    /**
     * App id passed to the most recent KsAdSDK.start call. It is stored as soon as start returns,
     * not when success arrives. initSdk compares against it to allow a restart with a different
     * id, and the reward loader passes it to ExtraParamsUtils.
     */
    private static String sdkAppId;
    /**
     * Created lazily by cacheAd.
     */
    private static HashMap<String, AdInfo> adCache;

    /**
     * Tells the winning Ks ad the price it beat through setBidEcpm(its own ecpm, loss price), then
     * logs a third_bidding_win event. The runtime type of winAdObj picks the branch. For splash,
     * interaction, feed and full-screen, lossAdObj must be the same type, otherwise nothing is
     * reported. Prices are cpm values scaled by 100, so cpm "12.5" is sent as 1250. Casts, number
     * parsing and SDK calls all sit inside one try, so a bad cpm string is tracked as a bidding
     * error instead of being thrown.
     */
    public static void reportBiddingWin(long unitId, Object winAdObj, Object lossAdObj) {
        try {
            if (winAdObj instanceof UnionRewardVideoAd) {
                if (winAdObj == null || ((UnionRewardVideoAd) winAdObj).getAdInfo() == null) {
                    return;
                }
                // Starts at zero. With no reward loser, the else branch below always replaces it
                // with the unit's average cpm times 100.
                double loss_price = 0;
                if (lossAdObj != null && lossAdObj instanceof UnionRewardVideoAd) {
                    // A loser cpm of exactly "1" is swapped for the slot's lowest cpm from the adx
                    // manager before scaling. For example, cpm "1" with lowest cpm 8 gives 800,
                    // while cpm "3.5" gives 350.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAdObj).getAdInfo().slotId);
                    loss_price = 100 * Double.parseDouble("1".equals(((UnionRewardVideoAd) lossAdObj).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) lossAdObj).getAdInfo().cpm);
                    //计算上报价格
                    BiddingReportData xsReportData = BiddingPriceCalculator.calculateXsReport("ks", ((UnionRewardVideoAd) winAdObj), ((UnionRewardVideoAd) lossAdObj));
                    // A non-empty source from the calculator means its report cpm overrides the
                    // price. The loser's AdInfo also records that price, divided back by 100,
                    // together with the source. For example, report cpm 4.2 gives loss_price 420
                    // and reportCpm "4.2" on the loser.
                    if (!TextUtils.isEmpty(xsReportData.getSource())) {
                        loss_price = xsReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossAdObj).getAdInfo().reportCpm = loss_price / 100 + "";
                        ((UnionRewardVideoAd) lossAdObj).getAdInfo().reportSource = xsReportData.getSource();
                    }
                } else {
                    if (loss_price <= 0) {
                        loss_price = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100;
                    }
                }
                ((RewardAdHolder) winAdObj).ksRewardAd.setBidEcpm(((UnionRewardVideoAd) winAdObj).getAdInfo().ecpm, (long) loss_price);
                AdEventTracker.reportBidding("ks", unitId, ((UnionRewardVideoAd) winAdObj).getAdInfo(), lossAdObj, "third_bidding_win");
            } else if (winAdObj instanceof UnionSplashAd && lossAdObj instanceof UnionSplashAd) {
                if (winAdObj == null || ((UnionSplashAd) winAdObj).getAdInfo() == null) {
                    return;
                }
                // The splash loss price is the loser's cpm string times 100, truncated to long;
                // "6.5" becomes 650. Unlike the reward branch, there is no "1" substitution and no
                // fallback to an average.
                long loss_ecpm = (long) (Double.parseDouble(((UnionSplashAd) lossAdObj).getAdInfo().cpm) * 100);
                ((UnionSplashAd) winAdObj).getKsSplashAd().setBidEcpm(((UnionSplashAd) winAdObj).getAdInfo().ecpm, loss_ecpm);
                AdEventTracker.reportBidding("ks", unitId, ((UnionSplashAd) winAdObj).getAdInfo(), lossAdObj, "third_bidding_win");
            } else if (winAdObj instanceof UnionInteractionAd && lossAdObj instanceof UnionInteractionAd) {
                if (winAdObj == null || ((UnionInteractionAd) winAdObj).getAdInfo() == null) {
                    return;
                }
                // Interstitials use the same pricing as splash. Here the SDK ad comes from
                // getKsInterstitialAd() on the winner.
                long loss_ecpm = (long) (Double.parseDouble(((UnionInteractionAd) lossAdObj).getAdInfo().cpm) * 100);
                ((UnionInteractionAd) winAdObj).getKsInterstitialAd().setBidEcpm(((UnionInteractionAd) winAdObj).getAdInfo().ecpm, loss_ecpm);
                AdEventTracker.reportBidding("ks", unitId, ((UnionInteractionAd) winAdObj).getAdInfo(), lossAdObj, "third_bidding_win");
            } else if (winAdObj instanceof UnionFeedAd && lossAdObj instanceof UnionFeedAd) {
                if (winAdObj == null || ((UnionFeedAd) winAdObj).getAdInfo() == null) {
                    return;
                }
                // Feed ads use the same pricing as splash. Here the SDK ad comes from
                // getKsFeedAd() on the winner.
                long loss_ecpm = (long) (Double.parseDouble(((UnionFeedAd) lossAdObj).getAdInfo().cpm) * 100);
                ((UnionFeedAd) winAdObj).getKsFeedAd().setBidEcpm(((UnionFeedAd) winAdObj).getAdInfo().ecpm, loss_ecpm);
                AdEventTracker.reportBidding("ks", unitId, ((UnionFeedAd) winAdObj).getAdInfo(), lossAdObj, "third_bidding_win");
            } else if (winAdObj instanceof UnionFullScreenVideoAd && lossAdObj instanceof UnionFullScreenVideoAd) {
                if (winAdObj == null || ((UnionFullScreenVideoAd) winAdObj).getAdInfo() == null) {
                    return;
                }
                long loss_ecpm = (long) AdCacheUtils.getPrice();
                if (lossAdObj != null) {
                    loss_ecpm = (long) (Double.parseDouble(((UnionFullScreenVideoAd) lossAdObj).getAdInfo().cpm) * 100);
                }
                // A loser cpm of zero or less falls back to the unit's average cpm times 100. For
                // example, an average of 2.4 gives 240.
                if (loss_ecpm <= 0) {
                    loss_ecpm = (long) (AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100);
                }
                // The wrapper has three SDK ad fields: full-screen, feed and splash. The first
                // non-null one, in that order, receives the bid result. If all three are null,
                // only the tracking event below is sent.
                if (((FullScreenVideoAdWrapper) winAdObj).ksFullScreenAd != null) {
                    ((FullScreenVideoAdWrapper) winAdObj).ksFullScreenAd.setBidEcpm(((UnionFullScreenVideoAd) winAdObj).getAdInfo().ecpm, loss_ecpm);
                } else if (((FullScreenVideoAdWrapper) winAdObj).ksFeedAd != null) {
                    ((FullScreenVideoAdWrapper) winAdObj).ksFeedAd.setBidEcpm(((UnionFullScreenVideoAd) winAdObj).getAdInfo().ecpm, loss_ecpm);
                } else if (((FullScreenVideoAdWrapper) winAdObj).ksSplashAd != null) {
                    ((FullScreenVideoAdWrapper) winAdObj).ksSplashAd.setBidEcpm(((UnionFullScreenVideoAd) winAdObj).getAdInfo().ecpm, loss_ecpm);
                }
                AdEventTracker.reportBidding("ks", unitId, ((UnionFullScreenVideoAd) winAdObj).getAdInfo(), lossAdObj, "third_bidding_win");
            }
        } catch (Exception e) {
            // Any exception from the branches above ends here. The tracker gets the localized
            // message, which can be null for exceptions built without one.
            AdEventTracker.trackBiddingError("ks", unitId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Tells the losing Ks ad the price that beat it through reportAdExposureFailed(2, reason),
     * with reason.winEcpm set to cpm times 100, then logs third_bidding_loss. A branch is entered
     * when either argument has the format, so a null winner is accepted. The loser is always cast
     * to that format, so it must be a Ks ad of the same kind. The constant 2 is passed to the SDK
     * for every format. Failures are tracked, not thrown.
     */
    public static void reportBiddingLoss(long unitId, Object winAdObj, Object lossAdObj) {
        try {
            if (winAdObj instanceof UnionRewardVideoAd || lossAdObj instanceof UnionRewardVideoAd) {
                // A reward winner sets the price from its cpm, again with "1" replaced by the
                // slot's lowest cpm. For example, winner cpm "5" gives win_price 500.
                if (winAdObj instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) winAdObj).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAdObj).getAdInfo().slotId);
                    double win_price = 100 * Double.parseDouble("1".equals(((UnionRewardVideoAd) winAdObj).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) winAdObj).getAdInfo().cpm);
                    //计算上报价格
                    BiddingReportData fxsReportData = BiddingPriceCalculator.calculateFxsReport("ks", ((UnionRewardVideoAd) winAdObj), ((UnionRewardVideoAd) lossAdObj));
                    // When the failure-side calculator returns a source, its report cpm replaces
                    // the winner price. As in the win path, the override is written to the loser's
                    // AdInfo as reportCpm and reportSource. For example, report cpm 5.6 gives
                    // winEcpm 560 and loser reportCpm "5.6".
                    if (!TextUtils.isEmpty(fxsReportData.getSource())) {
                        win_price = fxsReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossAdObj).getAdInfo().reportCpm = win_price / 100 + "";
                        ((UnionRewardVideoAd) lossAdObj).getAdInfo().reportSource = fxsReportData.getSource();
                    }
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    // The int cast drops fractions, so 512.9 is sent as 512.
                    reason.winEcpm = (int) win_price;
                    ((RewardAdHolder) lossAdObj).ksRewardAd.reportAdExposureFailed(2, reason);
                    AdEventTracker.reportBidding("ks", unitId, ((UnionRewardVideoAd) winAdObj).getAdInfo(), (UnionRewardVideoAd) lossAdObj, "third_bidding_loss");
                    // Returning here keeps the average-price fallback below from also running
                    // after a reward winner was reported.
                    return;
                }
                // With no winner, or one of another format, the unit's average cpm stands in as the
                // winning price.
                if (!(winAdObj instanceof UnionRewardVideoAd) && lossAdObj != null) {
                    // With no reward winner, the unit's average cpm sets the price. For example,
                    // 3.25 gives winEcpm 325.
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId);
                    AdExposureFailedReason reason = new AdExposureFailedReason();
                    reason.winEcpm = (int) (avgCpm * 100);
                    ((RewardAdHolder) lossAdObj).ksRewardAd.reportAdExposureFailed(2, reason);
                    // No winning AdInfo exists on this path, so null is logged in its place.
                    AdEventTracker.reportBidding("ks", unitId, null, lossAdObj, "third_bidding_loss");
                }
            } else if (winAdObj instanceof UnionSplashAd || lossAdObj instanceof UnionSplashAd) {
                // With no winner, the splash, interaction and feed branches send the unit's average
                // cpm times 100, as the reward branch does.
                double win_price = winAdObj == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100 : Double.parseDouble(((UnionSplashAd) winAdObj).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                // Truncated to int as in the reward branch. For a winner, cpm "7.25" gives 725.
                reason.winEcpm = (int) win_price;
                ((UnionSplashAd) lossAdObj).getKsSplashAd().reportAdExposureFailed(2, reason);
                // A null winner is logged as a null AdInfo.
                AdEventTracker.reportBidding("ks", unitId, winAdObj == null ? null : ((UnionSplashAd) winAdObj).getAdInfo(), (UnionSplashAd) lossAdObj, "third_bidding_loss");
            } else if (winAdObj instanceof UnionInteractionAd || lossAdObj instanceof UnionInteractionAd) {
                // Same pricing as splash. A winner's cpm times 100 is used, or the unit average
                // times 100 when the winner is null.
                double win_price = winAdObj == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100 : Double.parseDouble(((UnionInteractionAd) winAdObj).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) win_price;
                ((UnionInteractionAd) lossAdObj).getKsInterstitialAd().reportAdExposureFailed(2, reason);
                AdEventTracker.reportBidding("ks", unitId, winAdObj == null ? null : ((UnionInteractionAd) winAdObj).getAdInfo(), lossAdObj, "third_bidding_loss");
            } else if (winAdObj instanceof UnionFeedAd || lossAdObj instanceof UnionFeedAd) {
                // Same pricing as splash, applied to feed ads.
                double win_price = winAdObj == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100 : Double.parseDouble(((UnionFeedAd) winAdObj).getAdInfo().cpm) * 100;
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) win_price;
                ((UnionFeedAd) lossAdObj).getKsFeedAd().reportAdExposureFailed(2, reason);
                AdEventTracker.reportBidding("ks", unitId, winAdObj == null ? null : ((UnionFeedAd) winAdObj).getAdInfo(), lossAdObj, "third_bidding_loss");
            } else if (winAdObj instanceof UnionFullScreenVideoAd || lossAdObj instanceof UnionFullScreenVideoAd) {
                // The full-screen price is the larger of the unit's average cpm and the winner's
                // cpm, both times 100. For example, an average of 3.0 and winner "4.5" give 450,
                // while winner "2" keeps 300.
                double win_price = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100;
                AdInfo winInfo = null;
                if (winAdObj != null && ((UnionFullScreenVideoAd) winAdObj).getAdInfo() != null) {
                    winInfo = ((UnionFullScreenVideoAd) winAdObj).getAdInfo();
                    if (win_price < Double.parseDouble(winInfo.cpm) * 100) {
                        win_price = Double.parseDouble(winInfo.cpm) * 100;
                    }
                }
                if (win_price <= 0) {
                    win_price = AdTool.getAdTool().getAdxManager().getAvgCpm(unitId) * 100;
                }
                AdExposureFailedReason reason = new AdExposureFailedReason();
                reason.winEcpm = (int) win_price;
                // The failure report goes to the first non-null SDK ad in the losing wrapper,
                // checked in the same order as in reportBiddingWin.
                if (((FullScreenVideoAdWrapper) lossAdObj).ksFullScreenAd != null) {
                    ((FullScreenVideoAdWrapper) lossAdObj).ksFullScreenAd.reportAdExposureFailed(2, reason);
                } else if (((FullScreenVideoAdWrapper) lossAdObj).ksFeedAd != null) {
                    ((FullScreenVideoAdWrapper) lossAdObj).ksFeedAd.reportAdExposureFailed(2, reason);
                } else if (((FullScreenVideoAdWrapper) lossAdObj).ksSplashAd != null) {
                    ((FullScreenVideoAdWrapper) lossAdObj).ksSplashAd.reportAdExposureFailed(2, reason);
                }
                // Without a winner, a fresh AdInfo carrying only the chosen price as cpm is
                // logged. For example, win_price 300 is logged as cpm "3.0".
                if (winInfo == null) {
                    winInfo = new AdInfo();
                    winInfo.cpm = win_price / 100 + "";
                }
                AdEventTracker.reportBidding("ks", unitId, winInfo, lossAdObj, "third_bidding_loss");
            }
        } catch (Exception e) {
            e.getMessage();
            // Tracks the failure with the localized message under the third_bidding_loss stage.
            AdEventTracker.trackBiddingError("ks", unitId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Starts the SDK when an app id is given and either start-up has not yet succeeded or the id
     * differs from the one last started. Success arrives asynchronously through the callback;
     * exceptions are caught and tracked with code 0.
     */
    public static void initSdk(Context context, String appId, boolean debug) {
        try {
            // A second call with the same id after success is skipped. A call made before the
            // success callback has arrived starts the SDK again, because sdkReady is still false.
            // An empty appId never starts anything.
            if (!TextUtils.isEmpty(appId) && (!sdkReady || (!TextUtils.isEmpty(sdkAppId) && !sdkAppId.equals(appId)))) {
                // The SDK receives the host package name as the app name, notifications enabled,
                // and the caller's debug flag.
                KsAdSDK.init(context, new SdkConfig.Builder()
                        .appId(appId)
                        .appName(context.getPackageName())
                        .showNotification(true)
                        .customController(new KsCustomController() {

                            @Override
                            public boolean canReadLocation() {
                                return false;
                            }

                            @Override
                            public boolean canUsePhoneState() {
                                return false;
                            }

                            @Override
                            public String getImei() {
                                return GlobalConfig.getImei();
                            }

                            @Override
                            public boolean canUseOaid() {
                                return false;
                            }

                            @Override
                            public String getOaid() {
                                return GlobalConfig.getOAID();
                            }

                            @Override
                            public String getAndroidId() {
                                return GlobalConfig.getAndroidId();
                            }

                            @Override
                            public boolean canUseMacAddress() {
                                return false;
                            }

                            @Override
                            public String getMacAddress() {
                                return GlobalConfig.getMac();
                            }

                            @Override
                            public boolean canUseNetworkState() {
                                return false;
                            }

                            @Override
                            public boolean canReadInstalledPackages() {
                                return false;
                            }

                            @Override
                            public List<String> getInstalledPackages() {
                                // Uses the context captured from initSdk's parameter, so that
                                // context stays referenced by the controller.
                                return PackageUtils.getInstance().getInstalledPackages(context);
                            }
                        })
                        .setStartCallback(new KsInitCallback() {
                            @Override
                            public void onSuccess() {
                                // This is the only place sdkReady turns true. Loads issued before
                                // it runs take each loader's not-ready branch.
                                sdkReady = true;
                                // Success is reported with code 1 and an empty message.
                                AdEventTracker.reportInit("ks", 1, "");
                            }

                            @Override
                            public void onFail(int code, String msg) {
                                // The SDK's own code and message are forwarded. sdkReady stays
                                // false, so a later initSdk call tries again.
                                AdEventTracker.reportInit("ks", code, msg);
                            }
                        })
                        .debug(debug)
                        .build());
                // start follows init directly. The id is recorded right after, before readiness is
                // known.
                KsAdSDK.start();
                sdkAppId = appId;
            }
        } catch (Exception e) {
            // A null exception message is sent as an empty string.
            AdEventTracker.reportInit("ks", 0, e.getMessage() == null ? "" : e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Loads a single reward video. With a null config the method returns without any callback.
     * When preloading through a loader the result goes to config.loader.onResult; otherwise it
     * goes to config.rewardListener.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        // Stays 0 when the unit id is not numeric, and the request then goes out for unit 0.
        long unitId = 0;
        if (slot != null && sdkReady) {
            // In bidding, a unit that already has a cached ad is not requested again. A loader is
            // told through shouldRetry with code 60007 and runs loadAd("ks") when that returns
            // false. Without a loader, no callback fires at all.
            if (config != null && config.bidding && AdCacheUtils.hasCache(slot.getUnitId())) {
                if (config != null && config.loader != null) {
                    boolean nextLoad = config.loader.shouldRetry(60007, slot.getUnitId() + "广告位已经存在缓存");
                    if (!nextLoad) {
                        config.loader.loadAd("ks");
                    }
                }
                return;
            }
            // Reward requests are fixed to a single ad, whatever count the slot carried.
            slot.setAdCount(1);
            try {
                unitId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }
            // The callback extra data carries the device id and the extra params string. The
            // transUuid inside that string's JSON is read back when the ad loads.
            Map<String, String> rewardCallbackExtraData = new HashMap<>();
            rewardCallbackExtraData.put("thirdUserId", GlobalConfig.getDeviceId(AdTool.getAdTool().getContext()));
            rewardCallbackExtraData.put("extraData", ExtraParamsUtils.getExtraParams(sdkAppId, slot));
            KsScene scene;
            scene = new KsScene.Builder(unitId).rewardCallbackExtraData(rewardCallbackExtraData).build();
            // The request is reported before the load-manager check, so a missing manager still
            // counts as a request.
            AdEventTracker.reportRequest(slot, "ks", config != null && config.bidding);

            // A null load manager is treated as not initialised. A running loader continues,
            // otherwise the listener gets 60007.
            if (KsAdSDK.getLoadManager() == null) {
                if (config.loader != null && !config.loader.isFinished()) {
                    config.loader.loadAd("ks");
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(60007, "ks sdk not init");
                }
                return;
            }
            KsAdSDK.getLoadManager().loadRewardVideoAd(scene, new KsLoadManager.RewardVideoAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // Preload failures skip trackError, but reportAdError always records the raw
                    // SDK code and message.
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "ks", 60007, code + ":" + msg);
                    }
                    AdEventTracker.reportAdError(slot, "ks", code, msg);
                    // With a loader, the SDK error goes to shouldRetry and loadAd runs when it
                    // returns false. The listener is used only when no loader exists.
                    if (config != null && config.loader != null) {
                        boolean nextLoad = config.loader.shouldRetry(code, msg);
                        if (!nextLoad) {
                            config.loader.loadAd("ks");
                        }
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(code, msg);
                    }
                }


                @Override
                public void onRewardVideoResult(List<KsRewardVideoAd> list) {

                }

                @Override
                public void onRewardVideoAdLoad(List<KsRewardVideoAd> list) {

                    // Only the first ad in the list is used.
                    if (list != null && list.size() != 0) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                        // transUuid is parsed from the extraData string sent with the request. A
                        // parse failure only prints a stack trace and leaves transUuid unset.
                        if (scene != null && scene.getRewardCallbackExtraData() != null) {
                            try {
                                String extraData = (String) scene.getRewardCallbackExtraData().get("extraData");
                                JSONObject extraDataObject = new JSONObject(extraData);
                                adInfo.transUuid = extraDataObject.optString("transUuid");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        adInfo.onlineStatus = slot.getAd_online_staus();
                        adInfo.requestId = config.requestId;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        try {
                            // With wf_switch "2", the price comes from the ad's eCPM divided by
                            // 100 with two decimals; eCPM 1234 gives cpm "12.34". Replacing a
                            // comma keeps the decimal point a dot under locales whose default
                            // separator is a comma. Otherwise the slot's configured cpm is used.
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpm = list.get(0).getECPM();
                                adInfo.cpm = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
                            } else {
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        // Elapsed time since the slot began fetching. trackLoad reads it and it is
                        // reset to 0 right after, so later reports from this AdInfo carry 0.
                        adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.reqCount = slot.getReq_count();
                        adInfo.retryCount = slot.getRty_cn();
                        adInfo.isForce = slot.isIs_force();
                        // In bidding mode, a result that AdCloseChecker flags as a duplicate for
                        // this slot is reported and dropped, not wrapped. The loader then
                        // continues only when shouldRetry returns false.
                        boolean isReqInfoSame = AdCloseChecker.isDuplicate(slot.getSlotId(), list.get(0));
                        if (config != null && config.bidding && isReqInfoSame) {
                            AdEventTracker.reportDuplicate(adInfo);
                            if (config.loader != null && !config.loader.shouldRetry(60007, "请求KS激励视频广告成功、存在相同的物料，不做缓存")) {
                                config.loader.loadAd("ks");
                            }
                            return;
                        }
                        RewardAdHolder rewardAd = new RewardAdHolder(list.get(0), adInfo);
                        AdEventTracker.trackLoad(adInfo);
                        adInfo.loadDuration = 0;
                        if (config != null && !config.bidding) {
                            AdEventTracker.reportPreload(adInfo);
                        }
                        // In bidding with a loader, the ad goes to onResult and the listener is
                        // skipped. Outside bidding, the listener receives it even when a loader is
                        // present.
                        if (config != null && config.loader != null && config.bidding) {
                            config.loader.onResult(rewardAd);
                            return;
                        }
                        if (config.rewardListener != null) config.rewardListener.onLoad(rewardAd);
                    } else {
                        // An empty result lets a running loader continue, otherwise the listener
                        // gets -1. Code 60008 is tracked only outside bidding.
                        if (config != null && config.loader != null && !config.loader.isFinished()) {
                            config.loader.loadAd("ks");
                        } else if (config.rewardListener != null) {
                            config.rewardListener.onError(-1, "请求KS激励视频广告无返回数据");
                        }
                        if (!config.bidding) {
                            AdEventTracker.trackError(slot.getSlotId(), "ks", 60008, "");
                        }
                    }
                }
            });
        } else {
            // Reached with a null slot or before the SDK is ready. Tracking uses 60006 when not
            // ready and 60001 when only the slot is null. unitId is still 0 here, so a null slot
            // is tracked against 0.
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("ks");
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求KS激励视频广告错误");
            }
            if (!config.bidding) {
                AdEventTracker.trackError(slot != null ? slot.getSlotId() : unitId, "ks", !sdkReady ? 60006 : 60001, "");
            }
        }
    }

    /**
     * Same flow as the reward loader without the cached-unit pre-check or SDK-error tracking. It
     * always requests one ad and marks the result with loadFlag "1".
     */
    public static void loadFullScreenVideoAd(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        long unitId = 0;
        if (slot != null && sdkReady) {
            slot.setAdCount(1);
            try {
                unitId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }
            // The scene carries only the unit id, so the SDK's own defaults decide the rest.
            final KsScene scene = new KsScene.Builder(unitId).build();
            AdEventTracker.reportRequest(slot, "ks", config != null && config.bidding);
            KsAdSDK.getLoadManager().loadFullScreenVideoAd(scene, new KsLoadManager.FullScreenVideoAdListener() {
                @Override
                public void onFullScreenVideoResult(List<KsFullScreenVideoAd> list) {

                }

                @Override
                public void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> list) {
                    // Only the first full-screen ad is used, matching the fixed count of one set
                    // above.
                    if (list != null && list.size() != 0) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                        adInfo.onlineStatus = slot.getAd_online_staus();
                        adInfo.requestId = config.requestId;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        try {
                            // Same price rule as the reward loader: eCPM 1500 with wf_switch "2"
                            // gives cpm "15.00".
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpm = list.get(0).getECPM();
                                adInfo.cpm = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
                            } else {
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        adInfo.validTime = slot.getValid_time();
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.loadFlag = "1";
                        adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                        adInfo.reqCount = slot.getReq_count();
                        adInfo.retryCount = slot.getRty_cn();
                        adInfo.isForce = slot.isIs_force();
                        // Duplicates in bidding are reported and dropped with a loader retry
                        // check, as in the reward loader.
                        boolean isReqInfoSame = AdCloseChecker.isDuplicate(slot.getSlotId(), list.get(0));
                        if (config != null && config.bidding && isReqInfoSame) {
                            AdEventTracker.reportDuplicate(adInfo);
                            if (config.loader != null && !config.loader.shouldRetry(60007, "请求KS全屏视频广告成功、存在相同的物料，不做缓存")) {
                                config.loader.loadAd("ks");
                            }
                            return;
                        }
                        // The wrapper holds the full-screen SDK ad, which the bidding reports
                        // later reach through its ksFullScreenAd field.
                        FullScreenVideoAdWrapper videoAd = new FullScreenVideoAdWrapper(list.get(0), adInfo);
                        AdEventTracker.trackLoad(adInfo);
                        adInfo.loadDuration = 0;
                        if (config != null && !config.bidding) {
                            AdEventTracker.reportPreload(adInfo);
                        }
                        if (config != null && config.loader != null && config.bidding) {
                            config.loader.onResult(videoAd);
                            return;
                        }
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(videoAd);
                        }
                    } else {
                        // Empty result: a running loader continues, otherwise the listener gets
                        // -1. Code 60008 is tracked outside bidding.
                        if (config != null && config.loader != null && !config.loader.isFinished()) {
                            config.loader.loadAd("ks");
                        } else if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1, "请求KS全屏视频广告无返回数据");
                        }
                        if (!config.bidding) {
                            AdEventTracker.trackError(slot.getSlotId(), "ks", 60008, "");
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "ks", 60007, code + ":" + msg);
                    }
                    // Same routing as the reward loader: shouldRetry decides whether loadAd runs,
                    // and the listener is used only without a loader.
                    if (config != null && config.loader != null) {
                        boolean nextLoad = config.loader.shouldRetry(code, msg);
                        if (!nextLoad) {
                            config.loader.loadAd("ks");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(code, msg);
                    }
                }
            });
        } else {
            // The not-ready branch matches the reward loader, differing only in the listener and
            // message.
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("ks");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求KS全屏视频广告错误");
            }
            if (!config.bidding) {
                AdEventTracker.trackError(slot != null ? slot.getSlotId() : unitId, "ks", !sdkReady ? 60006 : 60001, "");
            }
        }
    }

    /**
     * Requests feed ads at the slot width and count and delivers the first one, wrapped in a
     * FullScreenVideoAdWrapper, through the loader or the full-screen listener. Unlike the video
     * loaders, an empty result goes through shouldRetry instead of isFinished. Code 60008 is
     * tracked even in bidding.
     */
    public static void loadTemplateFeedAd(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        long unitId = 0;
        if (slot != null && sdkReady) {
            // A width of 0 falls back to the screen width in dp. The dp value is truncated to int
            // before pixel conversion, so 360.6 becomes 360 dp.
            float viewWidthDp = slot.getExpressViewWidth() == 0 ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
            int viewWidthPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) viewWidthDp);
            float viewHeightDp = slot.getExpressViewHeight();
            int viewHeightPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) viewHeightDp);
            try {
                unitId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }
            // The scene carries the pixel width and the slot's ad count.
            KsScene scene = new KsScene.Builder(unitId)
                    .width(viewWidthPx)
                    .adNum(slot.getAdCount())
                    .build();
            AdEventTracker.reportRequest(slot, "ks", config != null && config.bidding);
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onFeedAdLoad(List<KsFeedAd> list) {
                    if (list != null && list.size() != 0) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0));
                        adInfo.requestId = config.requestId;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        // Template and express sizes are copied in dp as the slot holds them, not
                        // the pixel values sent to the SDK.
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpm = list.get(0).getECPM();
                                adInfo.cpm = String.format("%.2f", list.get(0).getECPM() / 100f).replace(",", ".");
                            } else {
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        adInfo.retryCount = slot.getRty_cn();
                        // Only the first feed ad is wrapped, even when the slot asked for more
                        // than one.
                        FullScreenVideoAdWrapper unionFeedAd = new FullScreenVideoAdWrapper(list.get(0), adInfo);
                        AdEventTracker.trackLoad(adInfo);
                        adInfo.loadDuration = 0;
                        if (config != null && !config.bidding) {
                            AdEventTracker.reportPreload(adInfo);
                        }
                        if (config != null && config.loader != null && config.bidding) {
                            config.loader.onResult(unionFeedAd);
                            return;
                        }
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(unionFeedAd);
                        }
                    } else {
                        // A loader gets the empty result through shouldRetry(-1, ...) and
                        // continues when that returns false. Otherwise the listener gets -1.
                        if (config != null && config.loader != null) {
                            boolean nextLoad = config.loader.shouldRetry(-1, "请求KS模板信息流广告无返回数据");
                            if (!nextLoad) {
                                config.loader.loadAd("ks");
                            }
                        } else if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1, "请求KS模板信息流广告无返回数据");
                        }
                        AdEventTracker.trackError(slot.getSlotId(), "ks", 60008, "");
                    }
                }

                //请求异常:onError回调
                @Override
                public void onError(int code, String msg) {
                    // Any exception thrown while handling the error is swallowed inside the SDK
                    // callback.
                    try {
                        if (config == null || !config.bidding) {
                            //请求异常
                            AdEventTracker.trackError(slot, "ks", 60007, code + ":" + msg);
                        }
                        if (config != null && config.loader != null) {
                            boolean nextLoad = config.loader.shouldRetry(code, msg);
                            if (!nextLoad) {
                                config.loader.loadAd("ks");
                            }
                        } else if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(code, msg);
                        }
                    } catch (Exception e) {
                    }
                }
            });
        } else {
            // With no ready SDK or a null slot, a running loader continues, otherwise the listener
            // gets 60006. Tracking runs outside bidding.
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("ks");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求KS全屏信息流广告错误");
            }
            if (!config.bidding) {
                AdEventTracker.trackError(slot != null ? slot.getSlotId() : unitId, "ks", !sdkReady ? 60006 : 60001, "");
            }
        }
    }

    /**
     * Returns the screen width in dp plus 0.5. The callers' int cast turns that into rounding:
     * 1080 px at density 2.75 gives 392.7 + 0.5 = 393.2, used as 393. A null context yields 640,
     * and a density of zero or less is treated as 1.
     */
    private static float getScreenWidthDp(Context context) {
        if (context == null) return 640f;
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float density = displayMetrics.density;
        if (density <= 0) {
            density = 1f;
        }
        float screenWidthDp = (float) (displayMetrics.widthPixels / density + 0.5);
        return screenWidthDp;
    }

    /**
     * The caller must pass a non-null slot and have the SDK initialised, since neither is checked
     * here. Requests one interstitial and delivers every returned ad as an InteractionAdImpl in
     * one list, with sceneTag stored as requestId. Errors are always tracked. A running loader
     * continues, otherwise the listener gets the error.
     */
    public static void loadInterstitialAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener interactionListener, final AdLoader adLoader, final String sceneTag, final boolean preload) {
        long unitId = 0;
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId).adNum(1).build();
        // The two-argument reportRequest carries no bidding flag.
        AdEventTracker.reportRequest(slot, "ks");
        KsAdSDK.getLoadManager().loadInterstitialAd(scene, new KsLoadManager.InterstitialAdListener() {
            @Override
            public void onRequestResult(int adNumber) {
            }

            @Override
            public void onInterstitialAdLoad(List<KsInterstitialAd> list) {
                if (list != null && list.size() != 0) {
                    List<UnionInteractionAd> interactionAds = new ArrayList<>();
                    // Each returned ad gets its own AdInfo, with price taken from its own eCPM
                    // when wf_switch is "2".
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.requestId = sceneTag;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpm = list.get(i).getECPM();
                                adInfo.cpm = String.format("%.2f", list.get(i).getECPM() / 100f).replace(",", ".");
                            } else {
                                adInfo.cpm = slot.getCpm();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        adInfo.retryCount = slot.getRty_cn();
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();
                        adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                        UnionInteractionAd interactionAd = new InteractionAdImpl(list.get(i), adInfo, preload, slot);
                        // Ads are collected only when a listener exists. trackLoad still runs for
                        // every ad either way.
                        if (interactionListener != null) {
                            interactionAds.add(interactionAd);
                        }
                        AdEventTracker.trackLoad(adInfo);
                        adInfo.loadDuration = 0;
                        if (!preload) {
                            AdEventTracker.reportPreload(adInfo);
                        }
                    }
                    if (interactionListener != null) {
                        interactionListener.onLoad(interactionAds);
                    }
                } else {
                    // An empty result continues a running loader or gives the listener -1. Code
                    // 60008 is tracked in every case.
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ks");
                    } else if (interactionListener != null) {
                        interactionListener.onError(-1, "请求KS模版插屏广告无返回数据");
                    }
                    AdEventTracker.trackError(slot.getSlotId(), "ks", 60008, "");
                }
            }

            @Override
            public void onError(int code, String msg) {
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.loadAd("ks");
                } else if (interactionListener != null) {
                    interactionListener.onError(code, msg);
                }
                AdEventTracker.trackError(slot, "ks", 60007, code + ":" + msg);
            }
        });
    }

    /**
     * Callbacks read from a clone of the slot rather than from slot itself. If cloning throws, the
     * not-ready/null-slot error path runs. A loaded ad always goes to splashListener; loader is
     * only used to continue after failures.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener splashListener, final AdLoader adLoader, final String sceneTag, final boolean preload) {
        UnionAdSlot slotClone = null;

        try {
            // A clone failure leaves slotClone null, which sends the call to the error branch
            // below.
            slotClone = slot.clone();
        } catch (Exception e) {
        }

        long unitId = 0;
        if (slotClone != null && sdkReady) {
            AdEventTracker.reportRequest(slotClone, "ks");
            try {
                unitId = Long.parseLong(slotClone.getUnitId());
            } catch (Exception e) {
            }
            final KsScene scene = new KsScene.Builder(unitId).build();
            // A null load manager goes straight to splashListener with 60007, so a non-null
            // listener is required here. The loader is not consulted on this path.
            if (KsAdSDK.getLoadManager() == null) {
                splashListener.onError(60007, "ks sdk not init");
                return;
            }
            final UnionAdSlot clonedSlot = slotClone;
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // With preload set, the SDK error is not tracked but is still routed.
                    if (!preload) {
                        AdEventTracker.trackError(clonedSlot, "ks", 60007, code + ":" + msg);
                    }
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ks");
                    } else if (splashListener != null) {
                        splashListener.onError(code, msg);
                    }
                }

                @Override
                public void onRequestResult(int adNumber) {
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    // A null splash ad is treated as an empty result: 60008 is tracked unless
                    // preloading, then the loader continues or the listener gets -1.
                    if (ksSplashScreenAd == null) {
                        if (!preload) {
                            AdEventTracker.trackError(clonedSlot.getSlotId(), "ks", 60008, "");
                        }
                        if (adLoader != null && !adLoader.isFinished()) {
                            adLoader.loadAd("ks");
                        } else if (splashListener != null) {
                            splashListener.onError(-1, "请求KS开屏广告无返回数据");
                        }
                        return;
                    }
                    AdInfo adInfo = AdInfo.create(clonedSlot.getSlotId(), clonedSlot.getUnitId(), ksSplashScreenAd);
                    adInfo.requestId = sceneTag;
                    adInfo.appInfo = clonedSlot.getAppInfo();
                    adInfo.webInfo = clonedSlot.getWebInfo();
                    try {
                        // Same eCPM-or-slot-cpm rule as the other loaders, read from the clone.
                        if ("2".equals(clonedSlot.getWf_switch())) {
                            adInfo.ecpm = ksSplashScreenAd.getECPM();
                            adInfo.cpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = clonedSlot.getCpm();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    adInfo.wfSort = clonedSlot.getWf_sort();
                    adInfo.wfSwitch = clonedSlot.getWf_switch();
                    adInfo.unitId = clonedSlot.getUnitId();
                    adInfo.validTime = clonedSlot.getValid_time();
                    adInfo.loadDuration = System.currentTimeMillis() - clonedSlot.getStartFetchTime();
                    // The wrapper keeps the SDK splash ad, which the bidding reports reach through
                    // getKsSplashAd().
                    UnionSplashAd splashAd = new SplashAdWrapper(ksSplashScreenAd, adInfo);
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    if (splashListener != null) {
                        splashListener.onLoad(splashAd);
                    }
                }
            });
        } else {
            if (adLoader != null && !adLoader.isFinished()) {
                adLoader.loadAd("ks");
            } else if (splashListener != null) {
                splashListener.onError(60006, "请求KS开屏广告错误");
            }

            // The id is tracked from the clone, so a failed clone is tracked against unitId 0.
            AdEventTracker.trackError(slotClone != null ? slotClone.getSlotId() : unitId, "ks", !sdkReady ? 60006 : 60001, "");
        }
    }

    /**
     * Requests feed ads at the slot's width, height and count, then hands all of them to
     * feedListener in one list. loadDuration is not set on this path.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener feedListener, final AdLoader adLoader, final String sceneTag, final boolean preload) {
        long unitId = 0;
        if (slot != null && sdkReady) {
            // Width uses the same screen-width fallback and int truncation as the template feed
            // loader.
            float viewWidthDp = slot.getExpressViewWidth() == 0 ? getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();
            int viewWidthPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) viewWidthDp);
            float viewHeightDp = slot.getExpressViewHeight();
            int viewHeightPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), (int) viewHeightDp);
            try {
                unitId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }
            // Unlike the template feed loader, this scene also sends the pixel height. A height of
            // 0 in the slot is sent as 0 px.
            final KsScene scene = new KsScene.Builder(unitId).width(viewWidthPx).height(viewHeightPx).adNum(slot.getAdCount())
                    .build();
            AdEventTracker.reportRequest(slot, "ks");
            KsAdSDK.getLoadManager().loadConfigFeedAd(scene, new KsLoadManager.FeedAdListener() {
                @Override
                public void onError(int code, String msg) {
                    // SDK errors go to a running loader first, otherwise to feedListener. Tracking
                    // is skipped when preloading.
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ks");
                    } else if (feedListener != null) {
                        feedListener.onError(code, msg);
                    }
                    if (!preload) {
                        AdEventTracker.trackError(slot, "ks", 60007, code + ":" + msg);
                    }
                }

                @Override
                public void onFeedAdLoad(List<KsFeedAd> list) {
                    if (list != null && list.size() != 0) {
                        List<UnionFeedAd> feedAds = new ArrayList<>();
                        for (int i = 0; i < list.size(); i++) {
                            AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                            adInfo.requestId = sceneTag;
                            adInfo.appInfo = slot.getAppInfo();
                            adInfo.webInfo = slot.getWebInfo();
                            adInfo.template = slot.getTemplate();
                            adInfo.expressViewWidth = slot.getExpressViewWidth();
                            adInfo.expressViewHeight = slot.getExpressViewHeight();
                            try {
                                if ("2".equals(slot.getWf_switch())) {
                                    adInfo.ecpm = list.get(i).getECPM();
                                    adInfo.cpm = String.format("%.2f", list.get(i).getECPM() / 100f).replace(",", ".");
                                } else {
                                    adInfo.cpm = slot.getCpm();
                                }
                            } catch (Exception e) {
                                e.getMessage();
                            }
                            adInfo.wfSwitch = slot.getWf_switch();
                            adInfo.wfSort = slot.getWf_sort();
                            adInfo.validTime = slot.getValid_time();
                            adInfo.retryCount = slot.getRty_cn();
                            // Each wrapper receives the preload flag and the original slot along
                            // with its own AdInfo.
                            UnionFeedAd feedAd = new FeedAdWrapper(list.get(i), adInfo, preload, slot);
                            if (feedListener != null) {
                                feedAds.add(feedAd);
                            }
                            AdEventTracker.trackLoad(adInfo);
                            feedAd.toString();
                        }
                        if (feedListener != null) {
                            feedListener.onLoad(feedAds);
                        }
                    } else {
                        // An empty result continues a running loader or gives the listener -1.
                        // Code 60008 is tracked even when preloading.
                        if (adLoader != null && !adLoader.isFinished()) {
                            adLoader.loadAd("ks");
                        } else if (feedListener != null) {
                            feedListener.onError(-1, "请求KS信息流模版广告无返回数据");
                        }
                        AdEventTracker.trackError(slot.getSlotId(), "ks", 60008, "");
                    }
                }
            });
        } else {
            // This not-ready branch never consults adLoader, so a loader-driven request stops here
            // with only the listener error.
            if (feedListener != null) {
                feedListener.onError(60006, "请求KS信息流广告错误");
            }
            AdEventTracker.trackError(slot != null ? slot.getSlotId() : unitId, "ks", !sdkReady ? 60006 : 60001, "");
        }
    }

    /**
     * Validates the slot and readiness first, then requests slot.getAdCount() draw ads and
     * delivers all of them as UnionDrawVideoAdImpl. The cpm always comes from the slot, never from
     * eCPM. unitId defaults to -1 when the unit id is not numeric. Preloading suppresses error
     * tracking on every path.
     */
    public static void loadDrawVideoAd(final UnionAdSlot slot, final AdLoader adLoader, final UnionDrawVideoAd.UnionDrawVideoAdListener drawListener, final String sceneTag, final boolean preload) {
        if (slot == null || !sdkReady) {
            if (adLoader != null && !adLoader.isFinished()) {
                adLoader.loadAd("ks");
            } else if (drawListener != null) {
                drawListener.onError(60006, "请求KS视频流广告错误");
            }
            if (!preload) {
                // A null slot is tracked against id 0.
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "ks", !sdkReady ? 60006 : 60001, "");
            }
            return;
        }
        AdEventTracker.reportRequest(slot, "ks");
        long unitId = -1;
        try {
            unitId = Long.parseLong(slot.getUnitId());
        } catch (Exception e) {
        }
        KsScene scene = new KsScene.Builder(unitId).adNum(slot.getAdCount()).build();
        KsAdSDK.getLoadManager().loadDrawAd(scene, new KsLoadManager.DrawAdListener() {
            @Override
            public void onDrawAdLoad(List<KsDrawAd> list) {
                if (list != null && !list.isEmpty()) {
                    List<UnionDrawVideoAd> drawAds = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.requestId = sceneTag;

                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        adInfo.screenType = slot.getScreenType();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();

                        // Draw ads use only the slot's configured cpm. wf_switch is copied but not
                        // used for pricing.
                        adInfo.cpm = slot.getCpm();
                        adInfo.wfSwitch = slot.getWf_switch();
                        adInfo.wfSort = slot.getWf_sort();
                        adInfo.validTime = slot.getValid_time();

                        adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                        // The wrapper receives the slot's scene and the slot itself.
                        UnionDrawVideoAd drawAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, slot.getScene(), slot);
                        drawAds.add(drawAd);
                        AdEventTracker.trackLoad(adInfo);
                        adInfo.loadDuration = 0;
                        drawAd.toString();
                    }
                    if (drawListener != null) {
                        drawListener.onLoad(drawAds);
                    }
                } else {
                    // An empty result continues a running loader or gives the listener -1.
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ks");
                    } else if (drawListener != null) {
                        drawListener.onError(-1, "请求KS视频流模版广告无返回数据");
                    }
                    if (!preload) {
                        AdEventTracker.trackError(slot.getSlotId(), "ks", 60008, "");
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Errors continue a running loader or reach drawListener. Tracking runs only when
                // not preloading.
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.loadAd("ks");
                } else if (drawListener != null) {
                    drawListener.onError(code, msg);
                }
                if (!preload) {
                    AdEventTracker.trackError(slot, "ks", 60007, code + ":" + msg);
                }
            }
        });
    }

    /**
     * Loads a splash ad for the full-screen path. It sets the wrapper's ksSplashAd field directly,
     * so bidding reports reach the SDK ad through it. In bidding with a loader the ad goes to
     * onResult, otherwise to fullScreenListener. Errors use isFinished rather than shouldRetry to
     * decide whether the loader continues.
     */
    public static void loadFullScreenSplashAd(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        long unitId = 0;
        if (slot != null && sdkReady) {
            AdEventTracker.reportRequest(slot, "ks");
            try {
                unitId = Long.parseLong(slot.getUnitId());
            } catch (Exception e) {
            }
            final KsScene scene = new KsScene.Builder(unitId).build();
            // A null load manager goes straight to fullScreenListener with 60007, so that listener
            // must be non-null when a manager is missing.
            if (KsAdSDK.getLoadManager() == null) {
                config.fullScreenListener.onError(60007, "ks sdk not init");
                return;
            }
            final String slotKey = slot.getSlotId() + " unitId:" + slot.getUnitId();
            KsAdSDK.getLoadManager().loadSplashScreenAd(scene, new KsLoadManager.SplashScreenAdListener() {
                @Override
                public void onRequestResult(int adNumber) {

                }

                //请求异常:onError回调
                @Override
                public void onError(int code, String msg) {
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "ks", 60007, code + ":" + msg);
                    }

                    // Errors continue a running loader, otherwise they reach the full-screen
                    // listener.
                    if (config != null && config.loader != null && !config.loader.isFinished()) {
                        config.loader.loadAd("ks");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(code, msg);
                    }
                }

                @Override
                public void onSplashScreenAdLoad(KsSplashScreenAd ksSplashScreenAd) {
                    // A null ad is an empty result. 60008 is tracked outside bidding, then the
                    // loader continues or the listener gets -1.
                    if (ksSplashScreenAd == null) {
                        if (!config.bidding) {
                            AdEventTracker.trackError(slot.getSlotId(), "ks", 60008, "");
                        }

                        if (config != null && config.loader != null && !config.loader.isFinished()) {
                            config.loader.loadAd("ks");
                        } else if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(-1, "请求KS开屏广告无返回数据");
                        }
                        return;
                    }
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ksSplashScreenAd);
                    adInfo.requestId = config.requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    try {
                        // The price follows the same eCPM-or-slot-cpm rule, with eCPM 980 giving
                        // cpm "9.80".
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = ksSplashScreenAd.getECPM();
                            adInfo.cpm = String.format("%.2f", ksSplashScreenAd.getECPM() / 100f).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.loadFlag = "1";
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    // The wrapper is built from AdInfo and the "ks" tag, with ksSplashAd set just
                    // after. reportBiddingWin and reportBiddingLoss reach this field only when the
                    // full-screen and feed fields are null.
                    FullScreenVideoAdWrapper splashAd = new FullScreenVideoAdWrapper(adInfo, "ks");
                    splashAd.ksSplashAd = ksSplashScreenAd;
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    if (config != null && !config.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }

                    // Bidding results go to the loader. Only non-bidding loads, or bidding without
                    // a loader, reach the listener.
                    if (config != null && config.loader != null && config.bidding) {
                        config.loader.onResult(splashAd);
                        return;
                    }
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(splashAd);
                    }
                }
            });
        } else {
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("ks");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求KS全屏开屏广告错误");
            }
            // Unlike the other full-screen loaders, this branch tracks the error even in bidding.
            AdEventTracker.trackError(slot != null ? slot.getSlotId() : unitId, "ks", !sdkReady ? 60006 : 60001, "");
        }
    }

    /**
     * 缓存广告id对应的AdInfo
     */
    public static void cacheAd(String id, AdInfo adInfo) {
        // An empty id or null AdInfo is ignored. A repeated id replaces the AdInfo stored earlier.
        if (TextUtils.isEmpty(id) || adInfo == null) return;
        if (adCache == null) {
            adCache = new HashMap<>();
        }
        adCache.put(id, adInfo);
    }

    /**
     * Removes the id's AdInfo and reports the removal with the caller's reason unchanged. Returns
     * true only when an entry existed. A map that is absent or empty returns false without
     * reporting anything.
     */
    public static boolean removeCachedAd(String id, int reason) {
        if (adCache == null || adCache.isEmpty()) return false;
        AdInfo adInfo = adCache.remove(id);
        if (adInfo != null) {
            AdEventTracker.reportCacheRemoved(adInfo, reason);
            return true;
        }
        return false;
    }
}
