/*
 * Connects the mediation layer to the Baidu mobads SDK. It starts the SDK once on a background
 * thread, loads splash, reward video, native feed, express native, full screen and interstitial
 * ads, and reports bidding wins and losses back to the SDK with a price and a loser channel code.
 * Each loader checks its slot, reports a request, and builds a Baidu ad object with an anonymous
 * listener. On load, that listener fills an AdInfo from the slot and hands the wrapper to the
 * caller. On failure it hands control back to the AdLoader or the error listener. Shared static
 * state is the initialized flag read by several loaders, the stored appId, the adSourceCode and
 * bidPrice request extras, and a weak map of clicked ads that consumeCachedAd drains.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.baidu.mobads.sdk.api.BDDialogParams;
import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.MobadsPermissionSettings;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RequestParameters;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.api.SplashInteractionListener;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.adloader2.AdCloseChecker;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.adloader2.BiddingPriceCalculator;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.drawvideo.InteractionAdImpl;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SplashAdWrapper;
import com.lannevel.union.sdk.hz.ActivePkgTracker;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds only static members, so every loader and bidding call in the process shares the same flag,
 * extras and click map.
 */
public final class BaiduSspAdHelper {
    /**
     * Set to true only inside the SDK's init success callback and never reset. loadRewardVideo,
     * loadExpressNativeAd, loadFullScreenExpressAd and loadFullScreenInterstitialVideo refuse to
     * load while it is false. The splash, feed and interstitial 1.0 loaders do not check it.
     */
    private static boolean initialized = false;
    /**
     * Assigned on the init thread right after bdAdConfig.init() returns without throwing, whether
     * or not the success callback later fires. loadRewardVideo passes it to ExtraParamsUtils.
     */
    private static String appId;

    /**
     * Created lazily by cacheAd. It holds ads whose click report was sent, keyed by pkgName. An
     * entry can vanish once nothing else references its key string.
     */
    private static WeakHashMap<String,AdInfo> adInfoMap;
    // Source code ("A") and price ("B") of the last cached ad, sent as custom request extras
    public static String adSourceCode = "";
    /**
     * Neither value is ever cleared. Once set, every later reward request sends the last pair,
     * even when no cached info is found for its slot.
     */
    public static String bidPrice = "";

    /**
     * Has an empty body, so calling it has no effect.
     */
    public static void prepare() {
    }

    /**
     * Tells the Baidu SDK that its ad in data won, and sends the price and channel of the
     * competitor keepBidding. The branch is picked by ad type. For the reward branch only data
     * must be a reward ad. Every other branch needs both arguments of the same type. Any exception
     * is caught and sent to trackBiddingError, for example a bad cast, an unparsable cpm or an SDK
     * error, so callers never see it.
     */
    public static void reportBiddingWin(long group_id, Object data, Object keepBidding) {
        try {
            // These defaults reach the SDK when the competitor carries no AdInfo. "10" is also the
            // code channelToCode gives an unknown channel, and an empty wfSwitch makes
            // buildBidParams use bid_t 4.
            String tempWfSwitch = "";
            String tempLoseAdn = "10";
            // keepBidding may be null or of another type here. In that case the else branch
            // reports the group average instead of a competitor price.
            if (data instanceof UnionRewardVideoAd) {
                if (data != null && ((UnionRewardVideoAd) data).getAdInfo() != null) {
                    double reportValue;
                    String loseAdn;
                    String wfSwitch;
                    if (keepBidding != null && keepBidding instanceof UnionRewardVideoAd
                            && ((UnionRewardVideoAd) keepBidding).getAdInfo() != null) {
                        // The competing ad has finished loading
                        int avgCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) keepBidding).getAdInfo().slotId);
                        // If the competitor's cpm is the string "1", the lowest cpm of its slot
                        // replaces it. Either value is multiplied by 100. For example, cpm "2.5"
                        // gives reportValue 250.0, and buildBidParams truncates that to 250.
                        reportValue = Double.parseDouble("1".equals(((UnionRewardVideoAd) keepBidding).getAdInfo().cpm) ? String.valueOf(avgCpm) : ((UnionRewardVideoAd) keepBidding).getAdInfo().cpm) * 100;
                        // When the calculator returns a source, its price replaces the plain cpm
                        // and is written back to the competitor. A report cpm of 3.2 gives
                        // reportValue 320 and reportCpm "3.2".
                        BiddingReportData thirdReportData = BiddingPriceCalculator.calculateXsReport("ssp", (UnionRewardVideoAd) data, (UnionRewardVideoAd) keepBidding);
                        if(!TextUtils.isEmpty(thirdReportData.getSource())){
                            reportValue = thirdReportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) keepBidding).getAdInfo().reportCpm = (reportValue/100)+"";
                            ((UnionRewardVideoAd) keepBidding).getAdInfo().reportSource = thirdReportData.getSource();
                        }
                        // Maps the competitor's source to a numeric code. For example, "gdt"
                        // becomes "2" and any unlisted source becomes "10".
                        loseAdn = channelToCode(((UnionRewardVideoAd) keepBidding).getAdInfo().source);
                        // The competitor's wfSwitch selects bid_t in buildBidParams: "2" gives 3,
                        // "1" gives 2, anything else gives 4.
                        wfSwitch = ((UnionRewardVideoAd) keepBidding).getAdInfo().wfSwitch;
                    } else {
                        // No competing ad: report the average cpm
                        reportValue = 100 * AdTool.getAdTool().getAdxManager().getAvgCpm(group_id);
                        // These match the defaults at the top, so a missing competitor is reported
                        // as channel 10 with bid_t 4.
                        wfSwitch = "";
                        loseAdn = "10";
                    }
                    ((RewardAdHolder) data).rewardVideoAd.biddingSuccess(buildBidParams(reportValue, loseAdn, wfSwitch), new BiddingResultListener());
                    // The win event is tracked only after the SDK call returns. If biddingSuccess
                    // throws, only the error event is sent.
                    AdEventTracker.reportBidding("ssp", group_id, ((UnionRewardVideoAd) data).getAdInfo(), keepBidding, "third_bidding_win");
                }
            } else if (data instanceof UnionSplashAd && keepBidding instanceof UnionSplashAd) {
                if (data != null && ((UnionSplashAd) data).getAdInfo() != null) {
                    if(keepBidding != null && ((UnionSplashAd) keepBidding).getAdInfo()!=null){
                        tempWfSwitch = ((UnionSplashAd) keepBidding).getAdInfo().wfSwitch;
                        tempLoseAdn = channelToCode(((UnionSplashAd) keepBidding).getAdInfo().source);
                    }
                    // Unlike the reward branch, this sends the competitor's ecpmLevel as is, with
                    // no ×100 scaling. The loaders in this file set ecpmLevel only when the slot's
                    // wf switch is "2".
                    int lossCpm = ((UnionSplashAd) keepBidding).getAdInfo() != null ? ((UnionSplashAd) keepBidding).getAdInfo().ecpmLevel : 0;
                    ((UnionSplashAd) data).getBdSplashAd().biddingSuccess(buildBidParams(lossCpm, tempLoseAdn, tempWfSwitch),new BiddingResultListener());
                    AdEventTracker.reportBidding("ssp", group_id, ((UnionSplashAd) data).getAdInfo(), keepBidding, "third_bidding_win");
                }
            } else if (data instanceof UnionInteractionAd && keepBidding instanceof UnionInteractionAd) {
                if (data != null && ((UnionInteractionAd) data).getAdInfo() != null) {
                    if(keepBidding != null && ((UnionInteractionAd) keepBidding).getAdInfo()!=null){
                        tempWfSwitch = ((UnionInteractionAd) keepBidding).getAdInfo().wfSwitch;
                        tempLoseAdn = channelToCode(((UnionInteractionAd) keepBidding).getAdInfo().source);
                    }
                    int lossCpm = ((UnionInteractionAd) keepBidding).getAdInfo() != null ? ((UnionInteractionAd) keepBidding).getAdInfo().ecpmLevel : 0;
                    ((UnionInteractionAd) data).getBdExpressInterstitialAd().biddingSuccess(buildBidParams(lossCpm, tempLoseAdn, tempWfSwitch),new BiddingResultListener());
                    AdEventTracker.reportBidding("ssp", group_id, ((UnionInteractionAd) data).getAdInfo(), keepBidding, "third_bidding_win");
                }
            } else if (data instanceof UnionFeedAd && keepBidding instanceof UnionFeedAd) {
                if (data != null && ((UnionFeedAd) data).getAdInfo() != null) {
                    if(keepBidding != null && ((UnionFeedAd) keepBidding).getAdInfo()!=null){
                        tempWfSwitch = ((UnionFeedAd) keepBidding).getAdInfo().wfSwitch;
                        tempLoseAdn = channelToCode(((UnionFeedAd) keepBidding).getAdInfo().source);
                    }
                    int lossCpm = ((UnionFeedAd) keepBidding).getAdInfo() != null ? ((UnionFeedAd) keepBidding).getAdInfo().ecpmLevel : 0;
                    // A feed wrapper may carry a native response or an express response. Only the
                    // first non-null one is told it won. If both are null, only the tracking event
                    // goes out.
                    if(((UnionFeedAd)data).getSspFeedAd()!=null){
                        ((UnionFeedAd) data).getSspFeedAd().biddingSuccess(buildBidParams(lossCpm, tempLoseAdn, tempWfSwitch),new BiddingResultListener());
                    }else if(((UnionFeedAd) data).getSspExpressFeedAd()!=null){
                        ((UnionFeedAd) data).getSspExpressFeedAd().biddingSuccess(buildBidParams(lossCpm, tempLoseAdn, tempWfSwitch),new BiddingResultListener());
                    }
                    AdEventTracker.reportBidding("ssp", group_id, ((UnionFeedAd) data).getAdInfo(), keepBidding, "third_bidding_win");
                }
            } else if (data instanceof UnionFullScreenVideoAd && keepBidding instanceof UnionFullScreenVideoAd) {
                if (data != null && ((UnionFullScreenVideoAd) data).getAdInfo() != null) {
                    if(keepBidding != null && ((UnionFullScreenVideoAd) keepBidding).getAdInfo()!=null){
                        tempWfSwitch = ((UnionFullScreenVideoAd) keepBidding).getAdInfo().wfSwitch;
                        tempLoseAdn = channelToCode(((UnionFullScreenVideoAd) keepBidding).getAdInfo().source);
                    }
                    int lossCpm = ((UnionFullScreenVideoAd) keepBidding).getAdInfo() != null ? ((UnionFullScreenVideoAd) keepBidding).getAdInfo().ecpmLevel : 0;
                    // The SDK objects are checked in a fixed order: interstitial, then feed
                    // response, then splash. loadFullScreenInterstitialVideo fills
                    // sspInterstitialAd and loadSplashVideoAd fills sspSplashAd, so only one of
                    // them is set for those wrappers.
                    FullScreenVideoAdWrapper wrapper = (FullScreenVideoAdWrapper) data;
                    if(wrapper.sspInterstitialAd!=null){
                        wrapper.sspInterstitialAd.biddingSuccess(buildBidParams(lossCpm, tempLoseAdn, tempWfSwitch),new BiddingResultListener());
                    }else if(wrapper.sspFeedResponse!=null){
                        wrapper.sspFeedResponse.biddingSuccess(buildBidParams(lossCpm, tempLoseAdn, tempWfSwitch),new BiddingResultListener());
                    }else if(wrapper.sspSplashAd!=null){
                        wrapper.sspSplashAd.biddingSuccess(buildBidParams(lossCpm, tempLoseAdn, tempWfSwitch),new BiddingResultListener());
                    }
                    AdEventTracker.reportBidding("ssp", group_id, ((UnionFullScreenVideoAd) data).getAdInfo(), keepBidding, "third_bidding_win");
                }
            }
        }catch (Exception e){
            // Any failure in the branches above ends here, so a bad win report never interrupts
            // the caller's bidding flow.
            AdEventTracker.trackBiddingError("ssp",group_id,"third_bidding_win",e.getLocalizedMessage());
        }
    }

    /**
     * Tells the Baidu SDK that its ad in keepBidding lost to the winner in data, and sends the
     * winner's price and channel. A branch is taken when either argument is of its type. Failures
     * are caught and tracked as in reportBiddingWin. Reason 203 is sent when a winner exists. In
     * the reward branch, reason 201 is sent when data is null.
     */
    public static void reportBiddingLoss(long group_id, Object data, Object keepBidding) {
        try{
            if (data instanceof UnionRewardVideoAd || keepBidding instanceof UnionRewardVideoAd) {
                if (data != null && ((UnionRewardVideoAd) data).getAdInfo() != null) {
                    int avgCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) data).getAdInfo().slotId);
                    // Uses the same rule as the win report, applied to the winner. A cpm of "1" is
                    // replaced by the lowest cpm of the winner's slot, then the value is scaled by
                    // 100. For example, "3" gives 300.0.
                    double reportValue = Double.parseDouble("1".equals(((UnionRewardVideoAd) data).getAdInfo().cpm) ? String.valueOf(avgCpm) : ((UnionRewardVideoAd) data).getAdInfo().cpm) * 100;
                    String wfSwitch = ((UnionRewardVideoAd) data).getAdInfo().wfSwitch;
                    String channel = ((UnionRewardVideoAd) data).getAdInfo().source;
                    // When the calculator returns a source, its price and source replace the
                    // winner's. They are also written onto the losing ad's AdInfo. For example, a
                    // report cpm of 4.0 gives reportValue 400.0, and keepBidding gets reportCpm
                    // "4.0".
                    BiddingReportData thirdReportData = BiddingPriceCalculator.calculateFxsReport("ssp", (UnionRewardVideoAd) data, (UnionRewardVideoAd) keepBidding);
                    if(!TextUtils.isEmpty(thirdReportData.getSource())){
                        reportValue = thirdReportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) keepBidding).getAdInfo().reportCpm = (reportValue/100)+"";
                        ((UnionRewardVideoAd) keepBidding).getAdInfo().reportSource = thirdReportData.getSource();
                        channel = thirdReportData.getSource();
                    }
                    // The channel may now be the calculator's source. It goes through the same
                    // mapping, so a source outside tt, gdt, ks and ssp becomes "10".
                    String tempLoseAdn = channelToCode(channel);
                    ((RewardAdHolder) keepBidding).rewardVideoAd.biddingFail(buildBidParamsWithReason(reportValue, tempLoseAdn, wfSwitch, 203), new BiddingResultListener());
                    AdEventTracker.reportBidding("ssp", group_id, ((UnionRewardVideoAd) data).getAdInfo(), (UnionRewardVideoAd) keepBidding, "third_bidding_loss");
                } else if (data == null && keepBidding != null) {
                    // With no winner, the loss is reported at the group's average cpm ×100, with
                    // channel 10, an empty wfSwitch (bid_t 4) and reason 201.
                    double reportValue = AdTool.getAdTool().getAdxManager().getAvgCpm(group_id)*100;
                    ((RewardAdHolder) keepBidding).rewardVideoAd.biddingFail(buildBidParamsWithReason(reportValue, "10", "", 201), new BiddingResultListener());
                    AdEventTracker.reportBidding("ssp", group_id, null, keepBidding, "third_bidding_loss");
                }
            } else if (data instanceof UnionSplashAd || keepBidding instanceof UnionSplashAd) {
                // Splash starts from the group average and loser code "1". These are used when
                // data is not a splash ad or has no AdInfo.
                double reportValue = AdTool.getAdTool().getAdxManager().getAvgCpm(group_id)*100;
                String tempLoseAdn = "1";
                String tempWfSwitch = "";
                AdInfo thirdAdInfo = null;
                if(data instanceof UnionSplashAd && data!=null && (((UnionSplashAd)data).getAdInfo()) != null){
                    thirdAdInfo = ((UnionSplashAd)data).getAdInfo();
                    // The winner's cpm string must parse as a number. For example, "1.80" gives
                    // 180.0. A null or malformed value throws into the catch block, and the SDK is
                    // then not told anything.
                    reportValue = Double.parseDouble(thirdAdInfo.cpm)*100;
                    tempWfSwitch = thirdAdInfo.wfSwitch;
                    tempLoseAdn = channelToCode(thirdAdInfo.source);
                }
                ((UnionSplashAd) keepBidding).getBdSplashAd().biddingFail(buildBidParamsWithReason(reportValue, tempLoseAdn, tempWfSwitch, 203),new BiddingResultListener());
                AdEventTracker.reportBidding("ssp", group_id, thirdAdInfo, keepBidding, "third_bidding_loss");
            }else if (data instanceof UnionInteractionAd || keepBidding instanceof UnionInteractionAd) {
                String tempWfSwitch = "";
                String tempLoseAdn = "1";
                // With no winner carrying AdInfo, the group average is reported, as for splash.
                double reportValue = AdTool.getAdTool().getAdxManager().getAvgCpm(group_id)*100;
                if(data instanceof UnionInteractionAd && data!=null && (((UnionInteractionAd)data).getAdInfo()) != null) {
                    reportValue = Double.parseDouble(((UnionInteractionAd) data).getAdInfo().cpm)*100;
                    tempWfSwitch = ((UnionInteractionAd) data).getAdInfo().wfSwitch;
                    tempLoseAdn = channelToCode(((UnionInteractionAd) data).getAdInfo().source);
                }
                ((UnionInteractionAd) keepBidding).getBdExpressInterstitialAd().biddingFail(buildBidParamsWithReason(reportValue, tempLoseAdn, tempWfSwitch, 203),new BiddingResultListener());
                // The winner's AdInfo goes into the event only when data is non-null. Otherwise
                // null is passed, as in the splash branch.
                AdEventTracker.reportBidding("ssp", group_id, data != null ? ((UnionInteractionAd) data).getAdInfo() : null, keepBidding, "third_bidding_loss");
            }else if (data instanceof UnionFeedAd || keepBidding instanceof UnionFeedAd) {
                String tempWfSwitch = "";
                String tempLoseAdn = "1";
                double reportValue = AdTool.getAdTool().getAdxManager().getAvgCpm(group_id)*100;
                // data is cast without an instanceof check. It must be a UnionFeedAd or null here.
                if(data!=null && (((UnionFeedAd)data).getAdInfo()) != null) {
                    reportValue = Double.parseDouble(((UnionFeedAd) data).getAdInfo().cpm)*100;
                    tempWfSwitch = ((UnionFeedAd) data).getAdInfo().wfSwitch;
                    tempLoseAdn = channelToCode(((UnionFeedAd) data).getAdInfo().source);
                }
               // As in the win report, only the first non-null Baidu response on the losing feed
               // ad is notified.
               if(((UnionFeedAd)keepBidding).getSspFeedAd()!=null){
                   ((UnionFeedAd)keepBidding).getSspFeedAd().biddingFail(buildBidParamsWithReason(reportValue, tempLoseAdn, tempWfSwitch, 203),new BiddingResultListener());
               }else if(((UnionFeedAd)keepBidding).getSspExpressFeedAd()!=null){
                   ((UnionFeedAd)keepBidding).getSspExpressFeedAd().biddingFail(buildBidParamsWithReason(reportValue, tempLoseAdn, tempWfSwitch, 203),new BiddingResultListener());
               }
                AdEventTracker.reportBidding("ssp", group_id, data != null ? ((UnionFeedAd) data).getAdInfo() : null, keepBidding, "third_bidding_loss");
            }else if (data instanceof UnionFullScreenVideoAd || keepBidding instanceof UnionFullScreenVideoAd) {
                String tempWfSwitch = "";
                String tempLoseAdn = "10";
                // Full screen starts from the cached price ×100 and raises it to the winner's cpm
                // when that is higher. For example, cached 1.5 and winner "2.0" give 150 and then
                // 200, so 200 is sent.
                double reportValue = AdCacheUtils.getPrice()*100;
                AdInfo thirdAdInfo = null;
                if(data!=null && data instanceof UnionFullScreenVideoAd && (((UnionFullScreenVideoAd)data).getAdInfo()) != null) {
                    thirdAdInfo = ((UnionFullScreenVideoAd) data).getAdInfo();
                    if(reportValue<Double.parseDouble(thirdAdInfo.cpm)*100){
                        reportValue = Double.parseDouble(thirdAdInfo.cpm)*100;
                    }
                    tempLoseAdn = channelToCode(thirdAdInfo.source);
                    tempWfSwitch = thirdAdInfo.wfSwitch;
                }
                // When neither the cache nor a winner gave a positive price, the group average is
                // used. For example, a cached price of 0 and no winner lead here.
                if (reportValue <= 0.0) {
                    reportValue = AdTool.getAdTool().getAdxManager().getAvgCpm(group_id)*100;
                }
                FullScreenVideoAdWrapper wrapper = (FullScreenVideoAdWrapper) keepBidding;
                if(wrapper.sspInterstitialAd!=null){
                    wrapper.sspInterstitialAd.biddingFail(buildBidParamsWithReason(reportValue, tempLoseAdn, tempWfSwitch, 203),new BiddingResultListener());
                }else if(wrapper.sspFeedResponse!=null){
                    wrapper.sspFeedResponse.biddingFail(buildBidParamsWithReason(reportValue, tempLoseAdn, tempWfSwitch, 203),new BiddingResultListener());
                }else if(wrapper.sspSplashAd!=null){
                    wrapper.sspSplashAd.biddingFail(buildBidParamsWithReason(reportValue, tempLoseAdn, tempWfSwitch, 203),new BiddingResultListener());
                }
                // A placeholder AdInfo carries the price actually sent when there is no winner.
                // reportValue 200.0 becomes cpm "2.0".
                if(thirdAdInfo==null){
                    thirdAdInfo = new AdInfo();
                    thirdAdInfo.cpm = ""+reportValue/100;
                }
                AdEventTracker.reportBidding("ssp", group_id, thirdAdInfo, keepBidding, "third_bidding_loss");
            }
        }catch (Exception e){
            AdEventTracker.trackBiddingError("ssp",group_id,"third_bidding_loss",e.getLocalizedMessage());
        }
    }

    /**
     * Sets the SDK permission flags on the calling thread. Then, if not yet initialized and appId
     * is non-empty, it builds the config and calls init on a new thread named "baiduInitThread".
     * Calls made while an earlier init is still pending each start another thread, because the
     * flag flips only in the success callback.
     */
    public static void initBaiduSdk(Context context, final String appId, final boolean debug) {
        try{
            if(!TextUtils.isEmpty(appId)){
                // Storage permission is always granted. The other four follow the inverse of the
                // server-side forbid flag. An exception here is swallowed, so init is still
                // attempted.
                boolean forbidPerm = AdTool.getAdTool().getAdxManager().isForbidPerm();
                boolean allowPerm = !forbidPerm;
                MobadsPermissionSettings.setPermissionStorage(true);
                MobadsPermissionSettings.setPermissionReadDeviceID(allowPerm);
                MobadsPermissionSettings.setPermissionLocation(allowPerm);
                MobadsPermissionSettings.setPermissionAppList(allowPerm);
                MobadsPermissionSettings.setPermissionDeviceInfo(allowPerm);
            }
        }catch (Exception e){}

        // An empty appId skips both the permission step above and init, so nothing is started.
        if (!initialized && !TextUtils.isEmpty(appId)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BDAdConfig bdAdConfig = new BDAdConfig.Builder()
                                .setAppName(GlobalConfig.getAppName(context))
                                .setAppsid(appId)
                                .setDialogParams(new BDDialogParams.Builder().setDlDialogType(1).setDlDialogAnimStyle(0).build())
                                .setDebug(debug)
                                .setBDAdInitListener(new BDAdConfig.BDAdInitListener() {
                                    @Override
                                    public void success() {
                                        // initialized becomes true only here, and the init is
                                        // reported with status 1. fail() reports status 0 and
                                        // leaves the flag false, so a later call can try again.
                                        initialized = true;
                                        AdEventTracker.reportInit("ssp", 1, "");
                                    }

                                    @Override
                                    public void fail() {
                                        AdEventTracker.reportInit("ssp", 0, "");
                                    }
                                }).build(context);
                        bdAdConfig.init();
                        // Stored even if the SDK later reports fail(), since this runs as soon as
                        // init() returns without throwing.
                        BaiduSspAdHelper.appId = appId;
                    } catch (Exception e) {
                        // An exception while building or starting the config is reported as a
                        // failed init. A null message becomes an empty string.
                        AdEventTracker.reportInit("ssp", 0, e.getMessage() == null ? "" : e.getMessage());
                        e.printStackTrace();
                    }
                }
            }, "baiduInitThread").start();
        }
    }

    /**
     * Refreshes adSourceCode and bidPrice from a cached ad's info before a reward request. A null
     * info leaves adSourceCode alone. The resulting exception in updateCpmValue is swallowed, so
     * bidPrice is also kept.
     */
    public static void updateAdInfo(AdInfo info){
        updateAdSourceCode(info);
        updateCpmValue(info);
        String unitId = info.unitId;
        String cpm = info.cpm;
    }

    /**
     * These source codes differ from channelToCode. Here "ssp" is "2" and "gdt" is "3", while in
     * bid reports they are "9" and "2". Any other non-null source gives "5".
     */
    private static void updateAdSourceCode(AdInfo info){
        if(info != null){
            if("tt".equals(info.source)){
                adSourceCode = "1";
            }else if("ssp".equals(info.source)){
                adSourceCode = "2";
            }else if("gdt".equals(info.source)){
                adSourceCode = "3";
            }else if("ks".equals(info.source)){
                adSourceCode = "4";
            }else{
                adSourceCode = "5";
            }
        }
    }

    /**
     * Scales cpm by 100 and truncates it. For example, "1.234" gives 123.4, stored as "123". A
     * null or unparsable cpm leaves the previous bidPrice in place.
     */
    private static void updateCpmValue(AdInfo info){
        try{
            bidPrice = (int)(Double.parseDouble(info.cpm) * 100) + "";
        }catch (Exception e){
        }
    }

    /**
     * Gives the numeric loser code used in bid reports: "tt" 1, "gdt" 2, "ks" 3, "ssp" 9. Anything
     * else, null included, gives 10.
     */
    private static String channelToCode(String channel){
        if ("tt".equals(channel)) {
            return "1";
        } else if ("gdt".equals(channel)) {
            return "2";
        } else if ("ks".equals(channel)) {
            return "3";
        } else if("ssp".equals(channel)){
            return "9";
        }else{
            return "10";
        }
    }

    /**
     * Builds the map sent to biddingSuccess and biddingFail. LinkedHashMap keeps the insertion
     * order ecpm, adn, ad_time, bid_t. ecpm is truncated, so 199.9 becomes 199. adn is parsed from
     * the code string and would throw on non-digits; here it only gets channelToCode output or
     * literals. ad_time is in whole seconds since the epoch.
     */
    private static LinkedHashMap<String, Object> buildBidParams(double cpm, String losser, String wfSwitch) {
        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
        map.put("ecpm", ((int) cpm));
        map.put("adn", Integer.valueOf(losser));
        map.put("ad_time", System.currentTimeMillis()/1000);
        // bid_t defaults to 4 and changes only for wfSwitch "2" (3) or "1" (2). null, empty and
        // every other value keep 4.
        int bid_t = 4;
        if(!TextUtils.isEmpty(wfSwitch)){
            if("2".equals(wfSwitch)){
                bid_t = 3;
            }else if("1".equals(wfSwitch)){
                bid_t = 2;
            }else{
                bid_t = 4;
            }
        }
        map.put("bid_t", bid_t);
        return map;
    }

    /**
     * Builds the same map as for a win, with reason added as the last entry.
     */
    private static LinkedHashMap<String, Object> buildBidParamsWithReason(double cpm, String losser, String wfSwitch,int reason) {
        LinkedHashMap<String, Object> map = buildBidParams(cpm,losser,wfSwitch);
        map.put("reason",reason);
        return map;
    }

    // Splash ad
    public static void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader adLoader, final String reportId, final long fetchDelay, final boolean toCache) {
        // The listener works on a clone, so later changes to the caller's slot do not affect this
        // load. A failed or unsupported clone ends the request with an error.
        UnionAdSlot slotCopy = null ;
        try{
            slotCopy = slot.clone();
        }catch (Exception e){}

        if (slotCopy == null) {
            if (listener != null) {
                listener.onError(60001, "\u8bf7\u6c42\u767e\u5ea6\u5f00\u5c4f\u5e7f\u544a\u9519\u8bef");
            }
            // slotCopy is null on this path, so the error is tracked with slot id 0.
            AdEventTracker.trackError(slotCopy == null ? 0L : slotCopy.getSlotId(), "ssp", 60001, "");
            return;
        }

        try {
            AdEventTracker.reportRequest(slotCopy, "ssp");
            // The wrapper exists before the listener, so every callback can reach it. The Baidu
            // SplashAd is attached to it just before load().
            final UnionSplashAd splashAd = new SplashAdWrapper("ssp");
            final UnionAdSlot finalSlot = slotCopy;
            SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {
                // Per-request state. showTime is set when the ad is presented and read on exposure
                // to get the play duration.
                private long showTime = 0;
                private boolean clicked;
                @Override
                public void onAdPresent() {
                    showTime = System.currentTimeMillis();
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdShow(null);
                    }
                    AdEventTracker.reportShow(splashAd.getAdInfo());
                }

                @Override
                public void onADLoaded() {

                }

                @Override
                public void onAdDismissed() {
                    AdEventTracker.trackDismiss(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdTimeOver();
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    // toCache suppresses error tracking only. The loader still gets the chance to
                    // try the next source, and otherwise the listener gets code 1.
                    if(!toCache){
                        AdEventTracker.trackError(finalSlot, "ssp", 60007, s);
                    }
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ssp");
                    } else if (listener != null) {
                        // This error is sent only when there is no unfinished loader to hand off
                        // to.
                        listener.onError(1, "\u8bf7\u6c42ssp\u5f00\u5c4f\u5e7f\u544a\u5931\u8d25 " + s);
                    }
                }


                @Override
                public void onAdClick() {
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdClick(null);
                    }
                    AdEventTracker.reportClick(splashAd.getAdInfo());
                    // reportClick runs on every click, but the click report and cacheAd run once
                    // per listener instance, guarded by clicked.
                    if (splashAd.getAdInfo() != null && splashAd.getAdInfo().cacheOnClick) {
                        if(!clicked) {
                            AdEventTracker.trackClickReport(splashAd.getAdInfo());
                            cacheAd(splashAd.getAdInfo().pkgName,splashAd.getAdInfo());
                            clicked = true;
                        }
                    }
                }

                @Override
                public void onAdExposed() {
                    AdEventTracker.reportPlayDuration(splashAd.getAdInfo(),System.currentTimeMillis()-showTime);
                }

                @Override
                public void onLpClosed() {
                    AdEventTracker.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        // A landing page close is reported and forwarded exactly like a skip.
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }


                @Override
                public void onAdSkip() {
                    AdEventTracker.reportSkip(splashAd.getAdInfo());
                    if (splashAd.getInteractionListener() != null) {
                        splashAd.getInteractionListener().onAdSkip();
                    }
                }

                @Override
                public void onAdCacheFailed() {
                }

                @Override
                public void onAdCacheSuccess() {

                    // Builds the AdInfo only once the SDK reports the creative cached. Until then
                    // getAdInfo stays as set at construction, so earlier callbacks pass that value
                    // to the trackers.
                    AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), splashAd.getBdSplashAd());
                    adInfo.requestId = reportId;
                    try {
                        // With wf switch "2", the SDK's ecpm level string becomes ecpmLevel and a
                        // two-decimal cpm. For example, "350" gives cpm "3.50". The comma
                        // replacement guards against locales that format decimals with a comma. A
                        // parse failure stops at that step, so ecpmLevel and cpm may stay as
                        // AdInfo.create set them.
                        if ("2".equals(finalSlot.getWf_switch())) {
                            adInfo.ecpmLevel = Integer.parseInt(splashAd.getBdSplashAd().getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(splashAd.getBdSplashAd().getECPMLevel()) / 100.0f).replace(",", ".");
                            adInfo.ecpmLevelStr = splashAd.getBdSplashAd().getECPMLevel();
                        } else {
                            adInfo.cpm = finalSlot.getCpm();
                        }
                    } catch (Exception ignored) {
                    }
                    adInfo.wfSort = finalSlot.getWf_sort();
                    adInfo.wfSwitch = finalSlot.getWf_switch();
                    adInfo.appInfo = finalSlot.getAppInfo();
                    adInfo.webInfo = finalSlot.getWebInfo();
                    adInfo.unitId = finalSlot.getUnitId();
                    adInfo.validTime = finalSlot.getValid_time();
                    // loadDuration goes out with the load event and is then reset to 0, so later
                    // events do not repeat it.
                    adInfo.loadDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                    splashAd.setAdInfo(adInfo);
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0L;
                    // The listener is called after setAdInfo, so getAdInfo is already filled when
                    // onLoad runs.
                    if (listener != null) {
                        listener.onLoad(splashAd);
                    }
                    if ("2".equals(adInfo.wfSwitch)) {
                    }
                }
            };

            RequestParameters.Builder builder = new RequestParameters.Builder();
            // fetchDelay is passed to the SDK as the "timeout" extra, as a decimal string.
            builder.addExtra("timeout", String.valueOf(fetchDelay));
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            // Width and height are both sent in dp. The height is converted from the screen's
            // pixel height, and both are truncated to int.
            float scalePx = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int height = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float heightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(),height);
            builder.setWidth((int) scalePx);
            builder.setHeight((int)heightDp);
            RequestParameters requestParameters = builder.build();
            // The splash is created with the current non-ad activity and the clone's unit id.
            // load() runs only after the wrapper holds it.
            SplashAd sspSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slotCopy.getUnitId(), requestParameters, splashInteractionListener);
            splashAd.setBdSplashAd(sspSplashAd);
            sspSplashAd.load();
        }catch (Exception e){
            if (adLoader != null && !adLoader.isFinished()) {
                adLoader.loadAd("ssp");
            } else if (listener != null) {
                listener.onError(60001, "\u8bf7\u6c42\u767e\u5ea6\u5f00\u5c4f\u5e7f\u544a\u9519\u8bef");
            }
        }

    }

    /**
     * Loads a Baidu splash ad and wraps it as a full screen video. Close, dismiss and skip all
     * grant the reward through onRewardVerify(true). A null config returns silently. A null slot
     * reports an error to the full screen listener.
     */
    public static void loadSplashVideoAd(UnionAdSlot slot, final AdRequestConfig config) {
        if(config == null){
            return;
        }
        if (slot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "\u8bf7\u6c42\u767e\u5ea6\u5f00\u5c4f\u5e7f\u544a\u9519\u8bef");
            }
            AdEventTracker.trackError(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            return;
        }
        try {
            final String request_sign = slot.getSlotId() + " unitId:" + slot.getUnitId();
            AdEventTracker.reportRequest(slot, "ssp");
            final FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(null,"ssp");
            SplashInteractionListener splashInteractionListener = new SplashInteractionListener() {
                private long showTime = 0;
                private boolean clicked;
                @Override
                public void onADLoaded() {

                }

                @Override
                public void onAdExposed() {

                    AdEventTracker.reportPlayDuration(wrapper.getAdInfo(),System.currentTimeMillis()-showTime);
                }

                @Override
                public void onLpClosed() {
                    AdEventTracker.reportClose(wrapper.getAdInfo());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdClose();
                        wrapper.getAdInteractionListener().onRewardVerify(true,0,"");
                    }
                    AdSlotDispatcher.preloadAds(wrapper.getAdInfo());
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderFail("ssp onLpClosed");
                    }
                }

                @Override
                public void onAdDismissed() {
                    // Dismiss reports both a dismiss and a close, then follows the same path as a
                    // landing page close.
                    AdEventTracker.trackDismiss(wrapper.getAdInfo());
                    AdEventTracker.reportClose(wrapper.getAdInfo());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdClose();
                        wrapper.getAdInteractionListener().onRewardVerify(true,0,"");
                    }
                    AdSlotDispatcher.preloadAds(wrapper.getAdInfo());
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderFail("ssp onAdDismissed");
                    }
                }

                @Override
                public void onAdSkip() {
                    AdEventTracker.reportSkip(wrapper.getAdInfo());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onSkippedVideo();
                        wrapper.getAdInteractionListener().onRewardVerify(true,0,"");
                    }
                    AdSlotDispatcher.preloadAds(wrapper.getAdInfo());
                    if (wrapper.renderListener != null) {
                        wrapper.renderListener.onRenderFail("ssp onAdSkip");
                    }
                }

                @Override
                public void onAdFailed(String s) {
                    // In bidding mode a failure is not tracked here.
                    if(!config.bidding){
                        AdEventTracker.trackError(slot, "ssp", 60007, s);
                    }
                    // The loader falls back to the next source while it is unfinished. Otherwise
                    // the full screen listener gets code 1.
                    if (config.loader != null && !config.loader.isFinished()) {
                        config.loader.loadAd("ssp");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(1, "\u8bf7\u6c42ssp\u5f00\u5c4f\u5e7f\u544a\u5931\u8d25 " + s);
                    }
                }

                @Override
                public void onAdClick() {
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventTracker.reportClick(wrapper.getAdInfo());
                    if (wrapper.getAdInfo() != null && wrapper.getAdInfo().cacheOnClick) {
                        if(!clicked) {
                            AdEventTracker.trackClickReport(wrapper.getAdInfo());
                            cacheAd(wrapper.getAdInfo().pkgName,wrapper.getAdInfo());
                            clicked = true;
                        }
                    }
                }

                @Override
                public void onAdPresent() {
                    showTime = System.currentTimeMillis();
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdShow();
                    }
                    AdEventTracker.reportShow(wrapper.getAdInfo());
                }

                @Override
                public void onAdCacheFailed() {
                }

                // Fills the AdInfo as loadSplashAd does and adds loadFlag "1". The cache event
                // goes out only outside bidding. A bidding request with a loader goes to
                // loader.onResult, and every other request goes to the full screen listener's
                // onLoad.
                @Override
                public void onAdCacheSuccess() {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.sspSplashAd);
                    adInfo.requestId = config.requestId;
                    try {
                       if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpmLevel = Integer.parseInt(wrapper.sspSplashAd.getECPMLevel());
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(wrapper.sspSplashAd.getECPMLevel()) / 100.0f).replace(",", ".");
                            adInfo.ecpmLevelStr = wrapper.sspSplashAd.getECPMLevel();
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception ignored) {
                    }
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.loadFlag = "1";
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    wrapper.setAdInfo(adInfo);
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0L;
                    if (!config.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }
                    if ("2".equals(adInfo.wfSwitch)) {
                    }
                    if(config.loader!=null && config.bidding){
                        config.loader.onResult(wrapper);
                    }else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onLoad(wrapper);
                    }

                }
            };

            RequestParameters.Builder builder = new RequestParameters.Builder();
            builder.addExtra("displayDownloadInfo", "true");
            builder.addExtra("use_dialog_frame", "true");
            float scalePx = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
            int height = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
            float heightDp = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(),height);
            builder.setWidth((int) scalePx);
            builder.setHeight((int)heightDp);
            RequestParameters requestParameters = builder.build();
            // The splash is stored on the wrapper before load(), so onAdCacheSuccess can read its
            // ecpm level.
            wrapper.sspSplashAd = new SplashAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(),requestParameters, splashInteractionListener);
            wrapper.sspSplashAd.load();
        }catch (Exception e){
            e.getMessage();
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("ssp");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "\u8bf7\u6c42\u767e\u5ea6\u5f00\u5c4f\u5e7f\u544a\u9519\u8bef");
            }
        }
    }

    // Reward video ad
    public static void loadRewardVideo(UnionAdSlot slot,final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null || !initialized) {
            if (config.loader != null) {
                // shouldRetry returning false makes this source hand off to the next one. When it
                // returns true, this method does nothing more.
                if (!config.loader.shouldRetry(60001, "\u8bf7\u6c42SSP\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u9519\u8bef")) {
                    config.loader.loadAd("ssp");
                }
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60001, "\u8bf7\u6c42SSP\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u9519\u8bef");
            }
            AdEventTracker.trackError(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            return;
        }
        // Requests exactly one reward ad per call.
        slot.setAdCount(1);
        // In cache mode only one cached ad per unit is allowed
        if (config.bidding && AdCacheUtils.hasCache(slot.getUnitId())) {
            // The refusal is not tracked as an error. It only asks the loader whether to retry,
            // and hands off otherwise.
            if (config.loader != null && !config.loader.shouldRetry(60007, slot.getUnitId()+"\u5e7f\u544a\u4f4d\u5df2\u7ecf\u5b58\u5728\u7f13\u5b58")) {
                config.loader.loadAd("ssp");
            }
            return;
        }
        try {
            AdEventTracker.reportRequest(slot, "ssp", config.bidding);
            final RewardAdHolder holder = new RewardAdHolder("ssp");
            RewardVideoAd.RewardVideoAdListener rewardVideoAdListener = new RewardVideoAd.RewardVideoAdListener() {
                private long startShowTime;
                private boolean clicked;
                @Override
                public void onAdFailed(String s) {
                    // As in the other loaders, bidding mode skips error tracking but not the retry
                    // or hand-off.
                    if(!config.bidding){
                        AdEventTracker.trackError(slot, "ssp", 60007, s);
                    }
                    if (config.loader != null) {
                        if (!config.loader.shouldRetry(60007, s)) {
                            config.loader.loadAd("ssp");
                        }
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(60007, s);
                    }
                }

                @Override
                public void playCompletion() {
                    AdEventTracker.reportVideoComplete(holder.getAdInfo());
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onVideoComplete();
                    }
                }

                @Override
                public void onAdLoaded() {
                    // Besides the fields the other loaders copy, reward ads also record request
                    // count, retry count and the force flag from the slot.
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), holder.rewardVideoAd);
                    adInfo.requestId = config.requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpmLevel = Integer.parseInt(holder.rewardVideoAd.getECPMLevel());
                            adInfo.ecpmLevelStr = holder.rewardVideoAd.getECPMLevel();
                            adInfo.cpm = String.format("%.2f", Float.parseFloat(holder.rewardVideoAd.getECPMLevel()) / 100.0f).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception ignored) {
                    }
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    // Measured from the slot's fetch start. It is sent with the load event and
                    // then reset to 0.
                    adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    holder.setAdInfo(adInfo);
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0L;
                    if (!config.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }

                    // Same delivery rule as the full screen loaders: loader.onResult only for
                    // bidding with a loader, otherwise the reward listener.
                    if(config.loader!=null && config.bidding){
                        config.loader.onResult(holder);
                    }else if (config.rewardListener != null) {
                        config.rewardListener.onLoad(holder);
                    }
                }

                @Override
                public void onVideoDownloadSuccess() {

                }

                @Override
                public void onVideoDownloadFailed() {

                }

                @Override
                public void onAdShow() {
                    AdEventTracker.reportShow(holder.getAdInfo());
                    startShowTime = System.currentTimeMillis();
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onAdShow();
                    }
                    // The shown ad's package is marked active only when the AdInfo exists.
                    if(holder.getAdInfo()!=null){
                        ActivePkgTracker.markActive(holder.getAdInfo().pkgName);
                    }
                }

                @Override
                public void onAdClick() {
                    try {
                        if (holder.getAdInteractionListener() != null) {
                            holder.getAdInteractionListener().onAdVideoBarClick();
                        }
                        AdEventTracker.reportClick(holder.getAdInfo());
                        // The click report and cacheAd run once per listener, guarded by clicked.
                        // A null AdInfo throws and is swallowed.
                        if (holder.getAdInfo().cacheOnClick && !clicked) {
                            cacheAd(holder.getAdInfo().pkgName,holder.getAdInfo());
                            AdEventTracker.trackClickReport(holder.getAdInfo());
                            clicked = true;
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdClose(float progress) {
                    try {
                        AdEventTracker.reportClose(holder.getAdInfo());
                        AdEventTracker.reportPlayDuration(holder.getAdInfo(),System.currentTimeMillis()-startShowTime);
                        // After close, a show-again dialog is offered with the interaction
                        // listener, and the next ads are preloaded. Any exception is swallowed.
                        FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                        AdSlotDispatcher.preloadAds(holder.getAdInfo());
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onAdSkip(float progress) {
                    AdEventTracker.reportSkip(holder.getAdInfo());
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onSkippedVideo();
                    }
                }
                @Override
                public void onRewardVerify(boolean b) {
                    if (holder.getAdInteractionListener() != null) {
                        // The reward type passed on is 2 when AdCache.rewardDouble is set, otherwise 1.
                        holder.getAdInteractionListener().onRewardVerify(b, AdCache.rewardDouble ? 2 : 1, 0,"");
                    }
                    AdEventTracker.trackReward(holder.getAdInfo());
                }
            };
            // The holder gets the ad before load(), so onAdLoaded can read its ecpm level through
            // holder.rewardVideoAd.
            RewardVideoAd sspRewardVideoAd = new RewardVideoAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(),rewardVideoAdListener, false);
            holder.rewardVideoAd = sspRewardVideoAd;
            // The device id is sent as the SDK user id, and the extras are built from the stored
            // appId and the slot.
            String userId = GlobalConfig.getDeviceId(AdTool.getAdTool().getContext());
            sspRewardVideoAd.setUserId(userId);
            sspRewardVideoAd.setExtraInfo(ExtraParamsUtils.getExtraParams(appId, slot));
            // A cached ad for this slot refreshes the A/B extras. For example, a cached "ssp" ad
            // with cpm "2.5" sends A "2" and B "250". "S" with the OAID is always added.
            AdInfo info = AdCacheUtils.getCachedInfo(slot.getSlotId());
            if (info != null) {
                updateAdInfo(info);
            }
            RequestParameters.Builder  builder = new RequestParameters.Builder().addCustExt("S", GlobalConfig.getOAID());
            if(!TextUtils.isEmpty(adSourceCode) && !TextUtils.isEmpty(bidPrice)){
                builder.addCustExt("A" ,adSourceCode).addCustExt("B", bidPrice);
            }
            sspRewardVideoAd.setRequestParameters(builder.build());
            sspRewardVideoAd.load();
        } catch (Exception e) {
            // A setup failure is reported as an "ad_error_ssp" event, then handled as a failed load.
            long slotId = slot.getSlotId();
            String message = e.getMessage();
            Map<String, String> params = AdEventTracker.buildReportParams(null);
            params.put("slot_id", String.valueOf(slotId));
            params.put("source", "ssp");
            params.put("error_message", message);
            ReportHandler.onEvent("ad_error_ssp", params);
            if (config.loader != null) {
                if (!config.loader.shouldRetry(60007, message)) {
                    config.loader.loadAd("ssp");
                }
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60007, message);
            }
        }
    }

    // Native feed ad
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader adLoader, final String reportId, final boolean toCache) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "\u8bf7\u6c42SSP\u4fe1\u606f\u6d41\u5e7f\u544a\u9519\u8bef");
            }
            AdEventTracker.trackError(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            return;
        }
        AdEventTracker.reportRequest(slot, "ssp");
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());
        baiduNativeManager.loadFeedAd(new RequestParameters.Builder().build(), new BaiduNativeManager.FeedAdListener() {

            @Override
            public void onNativeLoad(List<NativeResponse> list) {
                if (list != null && list.size() != 0) {
                    List<UnionFeedAd> mData = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.requestId = reportId;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpmLevel = Integer.parseInt(list.get(i).getECPMLevel());
                                adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100.0f).replace(",", ".");
                                adInfo.ecpmLevelStr = list.get(i).getECPMLevel();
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
                        FeedAdWrapper wrapper = new FeedAdWrapper(list.get(i), adInfo,toCache,slot);
                        // Wrappers are collected only when a listener exists, but every response
                        // still gets its load event.
                        if (listener != null) {
                            mData.add(wrapper);
                        }
                        AdEventTracker.trackLoad(adInfo);
                        wrapper.toString();
                    }
                    if (listener != null) {
                        listener.onLoad(mData);
                    }
                    return;
                }
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.loadAd("ssp");
                } else if (listener != null) {
                    listener.onError(-1, "\u8bf7\u6c42SSP\u4fe1\u606f\u6d41\u6a21\u7248\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                }
                AdEventTracker.trackError(slot.getSlotId(), "ssp", 60008, "");
            }

            @Override
            public void onNativeFail(int i, String s, NativeResponse nativeResponse) {
                // Failure hands off to the loader first. Tracking follows and is skipped in cache
                // mode.
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.loadAd("ssp");
                } else if (listener != null) {
                    listener.onError(i, s);
                }
                if(!toCache){
                    AdEventTracker.trackError(slot, "ssp", 60007, i + ":" + s);
                }
            }

            @Override
            public void onNoAd(int i, String s, NativeResponse nativeResponse) {
                // No-ad is handled exactly like a native failure, including the combined
                // "code:message" text in the tracked error.
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.loadAd("ssp");
                } else if (listener != null) {
                    listener.onError(i, s);
                }
                if(!toCache){
                    AdEventTracker.trackError(slot, "ssp", 60007, i + ":" + s);
                }
            }

            @Override
            public void onVideoDownloadSuccess() {

            }

            @Override
            public void onVideoDownloadFailed() {

            }

            @Override
            public void onLpClosed() {

            }
        });
    }

    // Express native ad
    public static void loadExpressNativeAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader adLoader, final String reportId, final boolean toCache) {
        if (slot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "\u8bf7\u6c42ssp\u4fe1\u606f\u6d41\u5e7f\u544a\u9519\u8bef");
            }
            if(!toCache) {
                AdEventTracker.trackError(slot == null ? 0L : slot.getSlotId(), "ssp", !initialized ? 60006 : 60001, "");
            }
            return;
        }
        // toCache is passed to the request report, so cache loads are marked differently from
        // normal ones.
        AdEventTracker.reportRequest(slot, "ssp", toCache);
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());

        baiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (list != null && list.size() != 0) {
                    List<UnionFeedAd> mData = new ArrayList<>();
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.requestId = reportId;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpmLevel = Integer.parseInt(list.get(i).getECPMLevel());
                                adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100.0f).replace(",", ".");
                                adInfo.ecpmLevelStr = list.get(i).getECPMLevel();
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
                        FeedAdWrapper wrapper = new FeedAdWrapper(list.get(i), adInfo,toCache,slot);
                        if (listener != null) {
                            mData.add(wrapper);
                        }
                        AdEventTracker.trackLoad(adInfo);
                        // loadDuration is reset after the load event, and the cache event is sent
                        // only outside cache mode.
                        adInfo.loadDuration = 0L;
                        if(!toCache){
                            AdEventTracker.reportPreload(adInfo);
                        }
                    }
                    if (listener != null) {
                        listener.onLoad(mData);
                    }
                    return;
                }
                if (adLoader != null && !adLoader.isFinished()) {
                    adLoader.loadAd("ssp");
                } else if (listener != null) {
                    listener.onError(-1, "\u8bf7\u6c42SSP\u4fe1\u606f\u6d41\u6a21\u7248\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                }
                AdEventTracker.trackError(slot.getSlotId(), "ssp", 60008, "");
            }

            @Override
            public void onNativeFail(int i, String s, ExpressResponse nativeResponse) {
                // The callback body is wrapped so an exception thrown by the loader or listener
                // stays out of the SDK's callback.
                try {
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(i, s);
                    }
                    if (!toCache) {
                        AdEventTracker.trackError(slot, "ssp", 60007, i + ":" + s);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse nativeResponse) {
                try {
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(i, s);
                    }
                    if (!toCache) {
                        AdEventTracker.trackError(slot, "ssp", 60007, i + ":" + s);
                    }
                }catch (Exception e){}

            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() { }

            @Override
            public void onVideoDownloadFailed() { }

        });
    }

    // Express native ad shown as a full screen ad
    public static void loadFullScreenExpressAd(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null || !initialized) {
            if (config.loader != null) {
                if (!config.loader.shouldRetry(60006, "\u8bf7\u6c42ssp\u5168\u5c4f\u4fe1\u606f\u6d41\u5e7f\u544a\u9519\u8bef")) {
                    config.loader.loadAd("ssp");
                }
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "\u8bf7\u6c42ssp\u5168\u5c4f\u4fe1\u606f\u6d41\u5e7f\u544a\u9519\u8bef");
            }
            if (!config.bidding) {
                AdEventTracker.trackError(slot == null ? 0L : slot.getSlotId(), "ssp", !initialized ? 60006 : 60001, "");
            }
            return;
        }
        AdEventTracker.reportRequest(slot, "ssp", config.bidding);
        BaiduNativeManager baiduNativeManager = new BaiduNativeManager(AdUnionTool.getAdTool().getContext(), slot.getUnitId());

        baiduNativeManager.loadExpressAd(new RequestParameters.Builder().build(), new BaiduNativeManager.ExpressAdListener() {

            @Override
            public void onNativeLoad(List<ExpressResponse> list) {
                if (list != null && list.size() != 0) {
                    for (int i = 0; i < list.size(); i++) {
                        AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                        adInfo.requestId = config.requestId;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        try {
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpmLevel = Integer.parseInt(list.get(i).getECPMLevel());
                                adInfo.cpm = String.format("%.2f", Float.parseFloat(list.get(i).getECPMLevel()) / 100.0f).replace(",", ".");
                                adInfo.ecpmLevelStr = list.get(i).getECPMLevel();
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
                        FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(list.get(i), adInfo);
                        AdEventTracker.trackLoad(adInfo);
                        adInfo.loadDuration = 0L;
                        if (!config.bidding) {
                            AdEventTracker.reportPreload(adInfo);
                        }
                        if (config.loader != null && config.bidding) {
                            config.loader.onResult(wrapper);
                        } else if (config.fullScreenListener != null) {
                            config.fullScreenListener.onLoad(wrapper);
                        }
                    }
                    return;
                }
                // An empty result asks the loader to retry with code -1 and hands off if it
                // declines. It is always tracked as 60008, even in bidding mode.
                if (config.loader != null) {
                    if (!config.loader.shouldRetry(-1, "\u8bf7\u6c42SSP\u6a21\u677f\u4fe1\u606f\u6d41\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e")) {
                        config.loader.loadAd("ssp");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(-1, "\u8bf7\u6c42SSP\u6a21\u677f\u4fe1\u606f\u6d41\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                }
                AdEventTracker.trackError(slot.getSlotId(), "ssp", 60008, "");
            }

            @Override
            public void onNativeFail(int i, String s, ExpressResponse nativeResponse) {
                try {
                    // Errors are tracked only outside bidding, and then the SDK's own code and
                    // message go to shouldRetry.
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (config.loader != null) {
                        if (!config.loader.shouldRetry(i, s)) {
                            config.loader.loadAd("ssp");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(i, s);
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onNoAd(int i, String s, ExpressResponse nativeResponse) {
                try {
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (config.loader != null) {
                        if (!config.loader.shouldRetry(i, s)) {
                            config.loader.loadAd("ssp");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(i, s);
                    }
                } catch (Exception e) {}
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onVideoDownloadSuccess() { }

            @Override
            public void onVideoDownloadFailed() { }

        });
    }

    // Full screen interstitial video ad
    public static void loadFullScreenInterstitialVideo(final UnionAdSlot slot, final AdRequestConfig config) {
        if (slot == null || !initialized) {
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("ssp");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "\u8bf7\u6c42ssp\u5168\u5c4f\u63d2\u5c4f\u89c6\u9891\u5e7f\u544a\u9519\u8bef");
            }
            if (!config.bidding) {
                AdEventTracker.trackError(slot == null ? 0L : slot.getSlotId(), "ssp", !initialized ? 60006 : 60001, "");
            }
            return;
        }
        // Requests one ad. The wrapper is created before the listener so every callback shares it.
        slot.setAdCount(1);
        AdEventTracker.reportRequest(slot, "ssp", config.bidding);
        final FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(null,"ssp");
        ExpressInterstitialListener adListener = new ExpressInterstitialListener() {
            private long showTime = 0;
            private boolean clicked;
            @Override
            public void onNoAd(int i, String s) {
                try{
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (config.loader != null && !config.loader.isFinished()) {
                        config.loader.loadAd("ssp");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(i, s);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onLpClosed() {

            }

            @Override
            public void onAdFailed(int i, String s) {
                try{
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "ssp", 60007, i + ":" + s);
                    }
                    if (config.loader != null && !config.loader.isFinished()) {
                        config.loader.loadAd("ssp");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(i, s);
                    }
                }catch (Exception e){}
            }

            @Override
            public void onAdClick() {
                try{
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    AdEventTracker.reportClick(wrapper.getAdInfo());
                    // The click report and cacheAd run once per listener, guarded by clicked. The
                    // reportClick above runs on every click.
                    if (wrapper.getAdInfo() != null && wrapper.getAdInfo().cacheOnClick) {
                        if (!clicked) {
                            AdEventTracker.trackClickReport(wrapper.getAdInfo());
                            cacheAd(wrapper.getAdInfo().pkgName, wrapper.getAdInfo());
                            clicked = true;
                        }
                    }
                }catch (Exception e){}

            }

            @Override
            public void onAdClose() {
                try {
                    // Duration is counted from the last exposure. If the ad closes without an
                    // exposure, showTime is still 0.
                    long diff = System.currentTimeMillis() - showTime;
                    AdEventTracker.reportPlayDuration(wrapper.getAdInfo(), diff);
                    AdEventTracker.reportClose(wrapper.getAdInfo());
                    AdEventTracker.reportVideoComplete(wrapper.getAdInfo());
                    // Whether a reward is granted depends on AdCloseChecker's decision from the
                    // AdInfo and the play duration. The reward event is tracked only when it is
                    // granted.
                    boolean reward = AdCloseChecker.checkReward(wrapper.getAdInfo(), diff);
                    if (reward) {
                        AdEventTracker.trackReward(wrapper.getAdInfo());
                    }
                    // The listener gets video complete, then the reward result with the checker's
                    // decision, then close. The order is fixed.
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onVideoComplete();
                        wrapper.getAdInteractionListener().onRewardVerify(reward, 0, "");
                        wrapper.getAdInteractionListener().onAdClose();
                    }
                    AdSlotDispatcher.preloadAds(wrapper.getAdInfo());
                } catch (Exception e) {
                }
            }

            @Override
            public void onADLoaded() {
            }

            @Override
            public void onAdCacheSuccess() {
                // Fills the AdInfo with screen type and online status as well. If the ecpm level
                // cannot be parsed, cpm falls back to the slot's cpm rather than staying unset.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), wrapper.sspInterstitialAd);
                adInfo.requestId = config.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.screenType = slot.getScreenType();
                adInfo.onlineStatus = slot.getAd_online_staus();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpmLevel = Integer.parseInt(wrapper.sspInterstitialAd.getECPMLevel());
                        adInfo.ecpmLevelStr = wrapper.sspInterstitialAd.getECPMLevel();
                        adInfo.cpm = String.format("%.2f", Float.parseFloat(wrapper.sspInterstitialAd.getECPMLevel()) / 100.0f).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    adInfo.cpm = slot.getCpm();
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.loadFlag = "1";
                wrapper.setAdInfo(adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0L;
                if (!config.bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }
                if (config.loader != null && config.bidding) {
                    config.loader.onResult(wrapper);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(wrapper);
                }
            }

            @Override
            public void onAdCacheFailed() {
            }

            @Override
            public void onADExposed() {
                showTime = System.currentTimeMillis();
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
                AdEventTracker.reportShow(wrapper.getAdInfo());
                if(wrapper.getAdInfo()!=null){
                    ActivePkgTracker.markActive(wrapper.getAdInfo().pkgName);
                }
            }

            @Override
            public void onADExposureFailed() {
            }
        };
        // The listener is set and the ad stored on the wrapper before load(), because
        // onAdCacheSuccess reads wrapper.sspInterstitialAd.
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
        expressInterstitialAd.setLoadListener(adListener);
        wrapper.sspInterstitialAd = expressInterstitialAd;
        expressInterstitialAd.load();
    }

    // Interstitial ad
    public static void loadInterstitialAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener, final AdLoader adLoader, final String reportId, final boolean toCache) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "\u8bf7\u6c42SSP\u63d2\u5c4f1.0\u5e7f\u544a\u9519\u8bef");
            }
            if (!toCache) {
                AdEventTracker.trackError(slot == null ? 0L : slot.getSlotId(), "ssp", 60001, "");
            }
            return;
        }
        AdEventTracker.reportRequest(slot, "ssp");
        final UnionInteractionAd interactionAd = new InteractionAdImpl("ssp");
        ExpressInterstitialListener interstitialAdListener = new ExpressInterstitialListener() {
            private long showTime = 0;
            private boolean clicked;
            @Override
            public void onAdCacheSuccess() {
                // The AdInfo is built from the interstitial held by interactionAd, which
                // loadInterstitialAd sets before load().
                AdInfo info = AdInfo.create(slot.getSlotId(), slot.getUnitId(), interactionAd.getBdExpressInterstitialAd());
                info.requestId = reportId;
                info.appInfo = slot.getAppInfo();
                info.webInfo = slot.getWebInfo();
                info.screenType = slot.getScreenType();
                info.template = slot.getTemplate();
                info.expressViewWidth = slot.getExpressViewWidth();
                info.expressViewHeight = slot.getExpressViewHeight();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        info.ecpmLevel = Integer.parseInt(interactionAd.getBdExpressInterstitialAd().getECPMLevel());
                        info.cpm = String.format("%.2f", Float.parseFloat(interactionAd.getBdExpressInterstitialAd().getECPMLevel()) / 100.0f).replace(",", ".");
                        info.ecpmLevelStr = interactionAd.getBdExpressInterstitialAd().getECPMLevel();
                    } else {
                        info.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    // A parse failure falls back to the slot's cpm, as in the full screen
                    // interstitial loader.
                    info.cpm = slot.getCpm();
                }
                info.wfSwitch = slot.getWf_switch();
                info.wfSort = slot.getWf_sort();
                info.validTime = slot.getValid_time();
                info.retryCount = slot.getRty_cn();
                info.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                interactionAd.setAdInfo(info);
                AdEventTracker.trackLoad(info);
                info.loadDuration = 0L;
                if (!toCache) {
                    AdEventTracker.reportPreload(info);
                }
                if (listener != null) {
                    List<UnionInteractionAd> list = new ArrayList<>();
                    list.add(interactionAd);
                    listener.onLoad(list);
                }
            }

            @Override
            public void onNoAd(int code, String errorMessage) {
                try {
                    if (!toCache) {
                        AdEventTracker.trackError(slot, "ssp", 60007, code + ":" + errorMessage);
                    }
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(code, errorMessage);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdCacheFailed() {
                // A failed creative cache is forwarded as a render failure with a null view, an
                // empty message and code 0. It does not hand off to another source.
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
            }

            @Override
            public void onAdClick() {
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                AdEventTracker.reportClick(interactionAd.getAdInfo());
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().cacheOnClick) {
                    if (!clicked) {
                        AdEventTracker.trackClickReport(interactionAd.getAdInfo());
                        cacheAd(interactionAd.getAdInfo().pkgName, interactionAd.getAdInfo());
                        clicked = true;
                    }
                }
            }

            @Override
            public void onAdClose() {
                try {
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    AdEventTracker.reportPlayDuration(interactionAd.getAdInfo(), System.currentTimeMillis() - showTime);
                    AdEventTracker.reportClose(interactionAd.getAdInfo());
                    // After close, the next interstitial is preloaded for the same slot through
                    // AdCache.
                    AdCache.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception e) {
                }
            }

            @Override
            public void onAdFailed(int code, String errorMessage) {
                try {
                    if (!toCache) {
                        AdEventTracker.trackError(slot, "ssp", 60007, code + ":" + errorMessage);
                    }
                    if (adLoader != null && !adLoader.isFinished()) {
                        adLoader.loadAd("ssp");
                    } else if (listener != null) {
                        listener.onError(code, errorMessage);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADLoaded() {

            }

            @Override
            public void onADExposed() {
                showTime = System.currentTimeMillis();
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdShow(null);
                }
                AdEventTracker.reportShow(interactionAd.getAdInfo());
            }

            @Override
            public void onADExposureFailed() {

            }

            @Override
            public void onLpClosed() {

            }
        };
        ExpressInterstitialAd expressInterstitialAd = new ExpressInterstitialAd(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId());
        expressInterstitialAd.setLoadListener(interstitialAdListener);
        interactionAd.setBdExpressInterstitialAd(expressInterstitialAd);
        expressInterstitialAd.load();
    }

    /**
     * Shows only when the SDK reports the ad ready. An ad that is not ready is silently skipped.
     * Only a null ad is reported as a show failure.
     */
    public static void showExpressInterstitial(ExpressInterstitialAd bdExpressInterstitialAd, AdInfo adInfo, Activity activity) {
        if (bdExpressInterstitialAd != null) {
            if (bdExpressInterstitialAd.isReady()) {
                bdExpressInterstitialAd.show(activity);
            }
        } else {
            AdEventTracker.reportShowFail(adInfo, "ssp");
        }
    }

    // Reward video ad
    public static void showRewardVideo(RewardVideoAd sspRewardVideoAd, AdInfo adInfo) {
        if (sspRewardVideoAd != null) {
            sspRewardVideoAd.setShowDialogOnSkip(false);
            sspRewardVideoAd.show();
        } else {
            AdEventTracker.reportShowFail(adInfo, "ssp");
        }
    }

    /**
     * Ignores an empty key or a null info. A later call with the same package name replaces the
     * earlier entry.
     */
    public static void cacheAd(String key, AdInfo info){
        if(!TextUtils.isEmpty(key) && info!=null){
            if(adInfoMap==null){
                adInfoMap = new WeakHashMap<>();
            }
            adInfoMap.put(key, info);
        }
    }

    /**
     * Removes the entry for key and reports it with the given reason. It returns true only when an
     * entry was present, so each cached ad is reported at most once. A missing or empty map gives
     * false.
     */
    public static boolean consumeCachedAd(String key,int reason){
        if(adInfoMap!=null && !adInfoMap.isEmpty()){
            AdInfo info = adInfoMap.remove(key);
            if(info!=null){
                AdEventTracker.reportCacheRemoved(info,reason);
                return true;
            }
        }
        return false;
    }
}
