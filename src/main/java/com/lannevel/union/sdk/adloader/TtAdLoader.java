/*
 * Bridges the union ad layer to the openadsdk library. init builds a TTAdConfig and starts the
 * library, and only the asynchronous start callback sets the initialized flag that the public
 * loaders other than loadBannerExpress check first. Each loader turns a UnionAdSlot into an
 * AdSlot, loads through a TTAdNative, copies slot metadata and price into an AdInfo, wraps the ad
 * in a union type and reports through AdEventTracker. Failures go back to a running AdLoader
 * through loadAd("tt") or reach the listener. The bidding reporters turn AdInfo cpm strings into
 * win and loss prices, and installedApks keeps AdInfo per package between cacheInstalledApk and
 * consumeInstalledApk.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.adloader2.AdCloseChecker;
import com.lannevel.union.sdk.adloader2.AdErrorReporter;
import com.lannevel.union.sdk.adloader2.BiddingPriceCalculator;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.BannerAdImpl;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.drawvideo.InteractionAdImpl;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SplashAdWrapper;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PxUtils;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

/**
 * 穿山甲广告加载器
 */
public final class TtAdLoader {

    /**
     * 媒体ID
     */
    private static String currentAppId;
    /**
     * Config from the most recent init call that got past the guard. It is rebuilt, with a fresh
     * custom controller attached, each time init accepts a new or differing app id, and this class
     * only writes it.
     */
    private static TTAdConfig adConfig;
    /**
     * Gate for every request path that checks it. Only the start success callback in init sets it
     * to true, and nothing in this class sets it back to false. Until that callback runs, the
     * loaders take their 60006 path or hand the waterfall on to a running loader.
     */
    static boolean initialized = false;
    /**
     * Maps package name to AdInfo.
     */
    private static HashMap<String, AdInfo> installedApks;

    /**
     * 初始化
     * @param context
     * @param appId
     * @param isDebug 调试模式
     * @param customController 初始化完成回调
     */
    public static void init(final Context context, String appId, boolean isDebug, final UnionCustomController customController) {
        // This block runs for a non-empty appId in two cases: it arrives before start has
        // succeeded, or an appId is already recorded and the new one differs from it. A differing
        // value rebuilds the config and runs init and start again even after success. An empty or
        // null appId, and the same appId after success, are ignored. While start has not yet
        // succeeded, repeated calls with the same appId go through again because initialized is
        // still false.
        if (!TextUtils.isEmpty(appId) && (!initialized || !TextUtils.isEmpty(currentAppId) && !currentAppId.equals(appId))) {
            // Exceptions thrown while building the config or calling init and start are caught and
            // reported with code 0. The message is the exception's message, or an empty string
            // when that is null. initialized stays false, so the next init call with any non-empty
            // appId tries again.
            try {
                // Recorded before the library has started, so it holds the value even when start
                // later fails. loadRewardVideo passes it to ExtraParamsUtils.getExtraParams when
                // it builds the media extra.
                currentAppId = appId;
                // The app name comes from getAppName, which falls back to an empty string when the
                // label cannot be read. debug follows isDebug and multi-process support is turned
                // off. The other numeric arguments go to the library builder as they stand.
                adConfig = new TTAdConfig.Builder()
                        .appId(appId)
                        .appName(getAppName(context))
                        .titleBarTheme(1)
                        .allowShowNotify(true)
                        .debug(isDebug)
                        .directDownloadNetworkType(4, 3)
                        .supportMultiProcess(false)
                        .build();
                // The boolean getters tell the library it may not use wifi state, phone state,
                // location, audio recording or the Android ID. The string getters instead supply
                // MAC, IMEI, OAID and Android ID values taken from GlobalConfig.
                adConfig.setCustomController(new TTCustomController() {
                    @Override
                    public boolean isCanUseWifiState() {
                        return false;
                    }

                    @Override
                    public String getMacAddress() {
                        return GlobalConfig.getMac();
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return false;
                    }

                    @Override
                    public String getDevImei() {
                        return GlobalConfig.getImei();
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return false;
                    }

                    @Override
                    public boolean isCanUsePermissionRecordAudio() {
                        return false;
                    }

                    @Override
                    public String getDevOaid() {
                        return GlobalConfig.getOAID();
                    }

                    @Override
                    public String getAndroidId() {
                        return GlobalConfig.getAndroidId();
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        // 不使用Android ID
                        return false;
                    }

                    @Override
                    public boolean alist() {
                        // Returns the negation of the adx manager's isForbidPerm, so it is true
                        // unless that manager reports that permissions are forbidden. The value is
                        // read each time the library calls this method, not fixed when init runs.
                        return !AdTool.getAdTool().getAdxManager().isForbidPerm();
                    }
                });
                // init registers the config and start begins the asynchronous start. Load calls
                // made after this line but before success arrives still see initialized as false.
                TTAdSdk.init(context, adConfig);
                TTAdSdk.start(new TTAdSdk.Callback() {
                    @Override
                    public void success() {
                        // The flag is set before onInitEnd runs, so a listener that loads ads from
                        // inside onInitEnd already passes the initialized checks.
                        initialized = true;
                        if (customController != null) {
                            customController.onInitEnd("tt");
                        }
                        AdEventTracker.reportInit("tt", 1, "");
                    }
                    @Override
                    public void fail(int code, String msg) {
                        // On failure only the init report goes out. customController is not told,
                        // and initialized stays false, so a later init call with a non-empty appId
                        // runs init and start again.
                        AdEventTracker.reportInit("tt", code, msg);
                    }
                });
            } catch (Exception e) {
                String msg = "";
                if (e.getMessage() != null) {
                    msg = e.getMessage();
                }
                AdEventTracker.reportInit("tt", 0, msg);
                e.printStackTrace();
            }

        }
    }

    /**
     * Loads a splash through an AdRequestConfig. Buffered (bidding) requests use PRELOAD and return
     * results to config.loader; the others use LOAD and go to config.fullScreenListener. The ad is
     * delivered from onSplashRenderSuccess, not from onSplashLoadSuccess.
     */
    public static void loadSplash(final UnionAdSlot slot, final AdRequestConfig config) {
        // 参数、SDK校验
        // 获取超时配置
        // 请求广告
        if (config == null) return;
        // When fullScreenListener is null, nothing happens here, not even the load-error report. With a
        // listener, if only initialization is missing and the loader is still running, the
        // waterfall moves on without an error. Otherwise the listener gets 60006, and the report
        // carries 60006 when uninitialized or 60001 when only the slot is null.
        if (slot == null || !initialized) {
            if (config.fullScreenListener != null) {
                if (!initialized && config.loader != null && !config.loader.isFinished()) {
                    config.loader.loadAd("tt");
                } else {
                    config.fullScreenListener.onError(60006, "\u8bf7\u6c42TT\u5f00\u5c4f\u5e7f\u544a\u9519\u8bef");
                    if (slot != null) {
                        AdEventTracker.trackError(slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
                    } else {
                        AdEventTracker.trackError(0L, "tt", !initialized ? 60006 : 60001, "");
                    }
                    Integer.valueOf(60006);
                }
            }
            return;
        }
        // The splash timeout comes from the adx manager and is narrowed to int where loadSplashAd
        // is called at the end of this method. A long above Integer.MAX_VALUE would wrap when it
        // is cast.
        long timeout = AdTool.getAdTool().getAdxManager().getSplashTimeout();
        final String errorMsg = slot.getSlotId() + " unitId:" + slot.getUnitId();
        // The request is reported before the sizes are computed and before the library is called.
        // Each call that passes the checks above counts as a request even if loading later fails.
        AdEventTracker.reportRequest(slot, "tt");

        // The default express size is the full screen in dp, and the image size is the full screen
        // in px. A slot with a positive expressViewHeight, for example 600, sets the express
        // height to 600 and the image height to PxUtils.dpToPx of 600. Both sizes then describe
        // the same height in their own units, while the width stays at full screen.
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidthInPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        if (slot.getExpressViewHeight() > 0) {
            expressViewHeight = slot.getExpressViewHeight();
            screenHeightInPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), expressViewHeight);
        }
        // The load type follows config.bidding: PRELOAD for buffered requests and LOAD otherwise.
        // The unit id from the slot becomes the library code id.
        AdSlot splashADSlot = new AdSlot.Builder().setCodeId(slot.getUnitId()).setAdLoadType(config.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true).setExpressViewAcceptedSize(expressViewWidth, expressViewHeight).
                        setImageAcceptedSize(screenWidthInPx, screenHeightInPx).build();
        // The ad native object is bound to whatever activity UnionActivityUtils reports as current
        // when this line runs.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        splashADSlot.getCodeId();
        // The listener funnels every outcome into one of three paths. Render success delivers the
        // ad, load success only reads the media extras, and load fail and render fail share
        // identical handling. The timeout passed last is the int-narrowed value from the adx
        // manager.
        adNative.loadSplashAd(splashADSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashRenderSuccess(CSJSplashAd ttSplashAd) {
                // A render success with a null ad is treated as an empty result. The waterfall
                // continues if the loader is still running, otherwise fullScreenListener gets -1.
                // The 60008 error is tracked only for non-buffered requests.
                if (ttSplashAd == null) {
                    if (config.loader != null && !config.loader.isFinished()) {
                        config.loader.loadAd("tt");
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "\u8bf7\u6c42TT\u5f00\u5c4f\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    if (config.bidding) {
                        slot.getSlotId();
                    } else {
                        AdEventTracker.trackError(slot.getSlotId(), "tt", 60008, "");
                    }
                    return;
                }
                // The AdInfo starts from the slot id, unit id and library ad. requestId comes from
                // the config so later reports can be tied back to this request.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ttSplashAd);
                adInfo.requestId = config.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // Only with wf_switch "2" is the price read from the ad's media extra;
                    // otherwise the slot's configured cpm is used. Any failure here is swallowed,
                    // whether the extra map is missing or "price" is absent or not an Integer. In
                    // that case cpm stays as AdInfo.create set it.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttSplashAd.getMediaExtraInfo().get("price");
                        // For example, a media extra price of 1234 becomes ecpm 1234 and cpm
                        // "12.34". String.format uses the default locale, so a locale with a comma
                        // decimal separator gives "12,34", which replace turns back into "12.34".
                        // reportBiddingWin and reportBiddingLoss later parse this string with
                        // Double.parseDouble and multiply by 100.
                        adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.unitId = slot.getUnitId();
                // loadFlag is set to "1" only here, in loadFullScreenVideo and in
                // loadNativeExpress.
                adInfo.loadFlag = "1";
                adInfo.validTime = slot.getValid_time();
                // Load duration is the time since the slot's start-fetch timestamp, measured when
                // the render succeeds. It is sent once with trackLoad below.
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.isForce = slot.isIs_force();
                adInfo.onlineStatus = slot.getAd_online_staus();
                // The duplicate check runs for every ad, but only a buffered request acts on it. A
                // duplicate in a non-buffered request is still delivered.
                final boolean duplicate = AdCloseChecker.isDuplicate(slot.getSlotId(), ttSplashAd);
                if (config.bidding && duplicate) {
                    AdEventTracker.reportDuplicate(adInfo);
                    // When shouldRetry returns false the waterfall moves on with loadAd. When it
                    // returns true, this callback does nothing more and the ad is neither cached
                    // nor delivered.
                    if (config.loader != null && !config.loader.shouldRetry(60007, "\u8bf7\u6c42TT\u5f00\u5c4f\u5e7f\u544a\u6210\u529f\u3001\u5b58\u5728\u76f8\u540c\u7684\u7269\u6599\uff0c\u4e0d\u505a\u7f13\u5b58")) {
                        config.loader.loadAd("tt");
                    }
                    return;
                }
                // The splash ad is held in FullScreenVideoAdWrapper's ttSplashAd field. The
                // full-screen branches of reportBiddingWin and reportBiddingLoss reach it through
                // that field after ttFullScreenAd and ttFeedAd are found null.
                FullScreenVideoAdWrapper ad = new FullScreenVideoAdWrapper(adInfo, "tt");
                ad.ttSplashAd = ttSplashAd;
                AdEventTracker.trackLoad(adInfo);
                // Cleared right after trackLoad so that later reports on the same AdInfo do not
                // repeat the load time.
                adInfo.loadDuration = 0;
                // reportPreload is sent only for non-buffered loads.
                if (!config.bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }
                "2".equals(adInfo.wfSwitch);
                String cpm = ad.getAdInfo().cpm;
                String unitId = ad.getAdInfo().unitId;
                // A buffered request with a loader returns its ad to the loader. Every other case,
                // including a buffered request without a loader, goes to fullScreenListener.
                if (config.loader != null && config.bidding) {
                    config.loader.onResult(ad);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(ad);
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ttSplashAd) {
                ttSplashAd.getMediaExtraInfo();
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                // A buffered request sends no load-error report. A non-buffered one tracks 60007
                // with the library's code and message joined by a colon, for example "40001:msg".
                if (config.bidding) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdEventTracker.trackError(slot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                Integer.valueOf(csjAdError.getCode());
                csjAdError.getMsg();
                // A running loader takes precedence over the listener. fullScreenListener hears
                // the library's own code only when there is no loader or the loader has finished.
                if (config.loader != null && !config.loader.isFinished()) {
                    config.loader.loadAd("tt");
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ttSplashAd, CSJAdError csjAdError) {
                // Render failure is handled exactly like load failure: the same 60007 tracking
                // rule and the same choice between loader and listener.
                if (config.bidding) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdEventTracker.trackError(slot, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                Integer.valueOf(csjAdError.getCode());
                csjAdError.getMsg();
                if (config.loader != null && !config.loader.isFinished()) {
                    config.loader.loadAd("tt");
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }
        }, (int) timeout);
    }

    /**
     * 请求TT开屏广告（回调监听方式）
     * @param slot
     * @param listener
     * @param loader
     * @param requestSource
     * @param timeout
     * @param isBuff
     */
    public static void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader, final String requestSource, long timeout, final boolean isBuff) {
        // The slot is cloned so the callbacks work on a copy taken at call time. A null slot
        // throws inside the try, and so does a failing clone; either way cloned stays null and the
        // request ends in the error path below.
        UnionAdSlot cloned = null;
        try {
            cloned = slot.clone();
        } catch (Exception e) {
        }
        // Unlike loadSplash, a running loader with the library not yet initialized continues the
        // waterfall and returns before anything is reported. A null listener skips the error
        // report entirely.
        if (cloned == null || !initialized) {
            if (listener != null) {
                if (!initialized && loader != null && !loader.isFinished()) {
                    loader.loadAd("tt");
                    return;
                }
                listener.onError(60006, "\u8bf7\u6c42TT\u5f00\u5c4f\u5e7f\u544a\u9519\u8bef");
                AdEventTracker.trackError(cloned == null ? 0L : cloned.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
                Integer.valueOf(60006);
            }
            return;
        }
        AdEventTracker.reportRequest(cloned, "tt");
        float expressViewWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int screenWidthInPx = UIUtils.getScreenWidthInPx(AdUnionTool.getAdTool().getContext());
        int screenHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float expressViewHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), screenHeightInPx);
        if (cloned.getExpressViewHeight() > 0) {
            expressViewHeight = cloned.getExpressViewHeight();
            screenHeightInPx = PxUtils.dpToPx(AdUnionTool.getAdTool().getContext(), expressViewHeight);
        }
        // isBuff chooses PRELOAD or LOAD. The timeout comes from the caller rather than the adx
        // manager and is narrowed to int at the call.
        AdSlot splashADSlot = new AdSlot.Builder().setCodeId(cloned.getUnitId()).setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setSupportDeepLink(true).setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(screenWidthInPx, screenHeightInPx).build();
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        splashADSlot.getCodeId();
        Long.valueOf(timeout);
        final UnionAdSlot adSlotCopy = cloned;
        // The callbacks capture adSlotCopy, so changes the caller makes to its own slot after this
        // call do not reach the AdInfo built here.
        adNative.loadSplashAd(splashADSlot, new TTAdNative.CSJSplashAdListener() {
            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                if (isBuff) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdEventTracker.trackError(adSlotCopy, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                Integer.valueOf(csjAdError.getCode());
                csjAdError.getMsg();
                // When the loader is still running, the error goes only to the loader, and the
                // listener is skipped by the early return.
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("tt");
                    return;
                }
                if (listener != null) {
                    listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashLoadSuccess(CSJSplashAd ttSplashAd) {
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ttSplashAd, CSJAdError csjAdError) {
                if (isBuff) {
                    new StringBuilder().append(csjAdError.getCode()).append(":").append(csjAdError.getMsg());
                } else {
                    AdEventTracker.trackError(adSlotCopy, "tt", 60007, csjAdError.getCode() + ":" + csjAdError.getMsg());
                }
                Integer.valueOf(csjAdError.getCode());
                csjAdError.getMsg();
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("tt");
                    return;
                }
                if (listener != null) {
                    listener.onError(csjAdError.getCode(), csjAdError.getMsg());
                }
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ttSplashAd) {
                // A null rendered ad continues a running loader or gives the listener -1. The
                // 60008 error is tracked only when the request is not buffered.
                if (ttSplashAd == null) {
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "\u8bf7\u6c42TT\u5f00\u5c4f\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    if (isBuff) {
                        adSlotCopy.getSlotId();
                        return;
                    }
                    AdEventTracker.trackError(adSlotCopy.getSlotId(), "tt", 60008, "");
                    return;
                }
                // requestId comes from the requestSource argument instead of a config object.
                AdInfo adInfo = AdInfo.create(adSlotCopy.getSlotId(), adSlotCopy.getUnitId(), ttSplashAd);
                adInfo.requestId = requestSource;
                adInfo.appInfo = adSlotCopy.getAppInfo();
                adInfo.webInfo = adSlotCopy.getWebInfo();
                // The price rule matches loadSplash, but any exception here is dropped without a
                // trace and cpm keeps the value AdInfo.create gave it.
                try {
                    if ("2".equals(adSlotCopy.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttSplashAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = adSlotCopy.getCpm();
                    }
                } catch (Exception e) {
                }
                // Compared with loadSplash, this path sets no loadFlag, isForce or onlineStatus,
                // runs no duplicate check and sends no reportPreload.
                adInfo.wfSort = adSlotCopy.getWf_sort();
                adInfo.wfSwitch = adSlotCopy.getWf_switch();
                adInfo.unitId = adSlotCopy.getUnitId();
                adInfo.validTime = adSlotCopy.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - adSlotCopy.getStartFetchTime();
                // SplashAdWrapper exposes the library ad through getTTSplashAd, which the splash
                // branches of reportBiddingWin and reportBiddingLoss call.
                UnionSplashAd ad = new SplashAdWrapper(ttSplashAd, adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;
                // trackLoad has already gone out, so a load still counts when there is no
                // listener.
                if (listener != null) {
                    // The listener gets the ad whether the request was buffered or not. This
                    // method never passes a result to loader.onResult.
                    listener.onLoad(ad);
                }
                "2".equals(adInfo.wfSwitch);
                String cpm = ad.getAdInfo().cpm;
                String unitId = ad.getAdInfo().unitId;
            }
        }, (int) timeout);
    }

    /**
     * TT新插屏（全屏）
     * @param slot
     * @param config
     */
    public static void loadFullScreenVideo(final UnionAdSlot slot, final AdRequestConfig config) {
        // 参数、SDK校验
        // 请求广告
        if (config == null) return;
        // A running loader moves on to its next source, else config.fullScreenListener hears it.
        if (slot == null || !initialized) {
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("tt");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "\u8bf7\u6c42TT\u5168\u5c4f\u89c6\u9891\u5e7f\u544a\u9519\u8bef");
            }
            // A buffered request skips the load-error report. A non-buffered one tracks 60006 when
            // the library is not initialized, else 60001 for a null slot. A null slot is tracked
            // under slot id 0.
            if (config.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                if (slot != null) {
                    AdEventTracker.trackError(slot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
                } else {
                    AdEventTracker.trackError(0L, "tt", !initialized ? 60006 : 60001, "");
                }
            }
            Integer.valueOf(60006);
            Boolean.valueOf(config.bidding);
            return;
        }
        // The slot's ad count is forced to 1 before the request is built, and the builder reads it
        // back through getAdCount. The slot object passed in is the one changed.
        slot.setAdCount(1);
        slot.getUnitId();
        Boolean.valueOf(config.bidding);
        // The image and express sizes are fixed at 1080 by 1920, whatever the slot's sizes are.
        // Orientation 0 on the slot maps to 2 for the library, and any other value maps to 1.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(slot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(config.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                //加载广告个数
                .setAdCount(slot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setExpressViewAcceptedSize(1080, 1920)
                //设置横竖屏
                .setOrientation(slot.getOrientation() == 0 ? 2 : 1).build();
        // This overload also carries the bidding flag, as in loadRewardVideo and
        // loadNativeExpress. The other loaders call the two-argument form.
        AdEventTracker.reportRequest(slot, "tt", config.bidding);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // reportAdError runs for every error, buffered or not. The 60007 tracking below
                // runs only for non-buffered requests.
                AdEventTracker.reportAdError(slot, "tt", code, message);
                if (config.bidding) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdEventTracker.trackError(slot, "tt", 60007, code + ":" + message);
                }
                slot.getUnitId();
                Integer.valueOf(code);
                Boolean.valueOf(config.bidding);
                // With a loader present, fullScreenListener never sees the error. The loader decides
                // through shouldRetry, and only a false answer continues with loadAd.
                if (config.loader != null) {
                    if (!config.loader.shouldRetry(code, message)) {
                        config.loader.loadAd("tt");
                    }
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onError(code, message);
                }
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                Boolean.valueOf(config.bidding);
                if (config.bidding) {
                    slot.getSlotId();
                } else if (ttFullScreenVideoAd == null) {
                    AdEventTracker.trackError(slot.getSlotId(), "tt", 60008, "");
                }
                // A null ad continues the waterfall if the loader is still running; otherwise
                // fullScreenListener gets -1, with the bidding flag in the message.
                if (ttFullScreenVideoAd == null) {
                    if (!(config.loader == null || config.loader.isFinished())) {
                        config.loader.loadAd("tt");
                        return;
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "\u8bf7\u6c42TT\u5168\u5c4f\u89c6\u9891\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e isBuff:" + config.bidding);
                        return;
                    } else {
                        return;
                    }
                }
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), 3, ttFullScreenVideoAd);
                adInfo.requestId = config.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                // reqCount and retryCount are copied here and in the reward, banner and native
                // express loaders. They are not copied in the splash loaders.
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.loadFlag = "1";
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                adInfo.onlineStatus = slot.getAd_online_staus();
                final boolean duplicate = AdCloseChecker.isDuplicate(slot.getSlotId(), ttFullScreenVideoAd);
                // A buffered duplicate is reported with reportDuplicate and is never wrapped or
                // delivered. Whether the waterfall continues depends only on shouldRetry returning
                // false.
                if (config.bidding && duplicate) {
                    AdEventTracker.reportDuplicate(adInfo);
                    if (config.loader != null && !config.loader.shouldRetry(60007, "\u8bf7\u6c42TT\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u6210\u529f\u3001\u5b58\u5728\u76f8\u540c\u7684\u7269\u6599\uff0c\u4e0d\u505a\u7f13\u5b58")) {
                        config.loader.loadAd("tt");
                        return;
                    }
                    return;
                }
                // trackLoad and, for non-buffered requests, reportPreload follow the wrapping.
                // loadDuration is cleared right after trackLoad so later reports on this AdInfo
                // carry 0.
                FullScreenVideoAdWrapper ad = new FullScreenVideoAdWrapper(ttFullScreenVideoAd, adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;
                if (!config.bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }
                // A buffered request with a loader returns its ad to the loader. Any other case,
                // including a buffered request without a loader, goes to fullScreenListener.
                if (config.loader != null && config.bidding) {
                    config.loader.onResult(ad);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(ad);
                }
            }

            // Both cache callbacks are empty. The ad is delivered from onFullScreenVideoAdLoad,
            // before the library reports the video as cached.
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /**
     * 请求激励视频广告
     * @param unionAdSlot
     * @param config
     */
    public static void loadRewardVideo(final UnionAdSlot unionAdSlot, final AdRequestConfig config) {
        if (config == null) return;
        // A running loader moves on to its next source, else config.rewardListener hears it.
        if (unionAdSlot == null || !initialized) {
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("tt");
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "\u8bf7\u6c42TT\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u9519\u8bef");
            }
            // Only non-buffered requests track the 60006 or 60001 error, and a null slot is
            // tracked under slot id 0. The listener or loader is notified in both cases.
            if (config.bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else if (unionAdSlot != null) {
                AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            } else {
                AdEventTracker.trackError(0L, "tt", !initialized ? 60006 : 60001, "");
            }
            Integer.valueOf(60006);
            return;
        }
        // 请求广告
        unionAdSlot.setAdCount(1);
        unionAdSlot.getUnitId();
        // A buffered request for a unit that AdCacheUtils already holds is never sent. No listener
        // hears of it and no request is reported. The waterfall continues only when shouldRetry
        // returns false for 60007.
        if (config.bidding && AdCacheUtils.hasCache(unionAdSlot.getUnitId())) {
            if (config.loader != null && !config.loader.shouldRetry(60007, unionAdSlot.getUnitId() + "\u5e7f\u544a\u4f4d\u5df2\u7ecf\u5b58\u5728\u7f13\u5b58")) {
                config.loader.loadAd("tt");
                return;
            }
            return;
        }
        // The ext string carries the unit id, so unit "123" gives "unitId=123".
        StringBuilder extra = new StringBuilder();
        extra.append("unitId=").append(unionAdSlot.getUnitId());
        // The user id is the device id from AdTool. The media extra comes from ExtraParamsUtils
        // using currentAppId and the slot, and onRewardVideoAdLoad later parses it as JSON to read
        // transUuid.
        final AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(config.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                //加载广告个数
                .setAdCount(unionAdSlot.getAdCount())
                .setImageAcceptedSize(1080, 1920)
                .setUserID(AdTool.getAdTool().getDeviceId()).setMediaExtra(ExtraParamsUtils.getExtraParams(currentAppId, unionAdSlot)).setExt(extra.toString()).setOrientation(unionAdSlot.getOrientation() == 0 ? 2 : 1).build();
        // reportRequest is sent after the cache check. A request skipped because the unit is
        // cached is not counted.
        AdEventTracker.reportRequest(unionAdSlot, "tt", config.bidding);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                unionAdSlot.getUnitId();
                Integer.valueOf(code);
                // The error is always sent to reportAdError. The 60007 load-error report goes out
                // only for non-buffered requests.
                AdEventTracker.reportAdError(unionAdSlot, "tt", code, message);
                if (config.bidding) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdEventTracker.trackError(unionAdSlot, "tt", 60007, code + ":" + message);
                }
                // With a loader present, config.rewardListener never sees the error.
                if (config.loader != null) {
                    if (!config.loader.shouldRetry(code, message)) {
                        config.loader.loadAd("tt");
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(code, message);
                }
            }

            @Override
            public void onRewardVideoCached() {
            }

            @Override
            public void onRewardVideoCached(TTRewardVideoAd ttRewardVideoAd) {
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                // A null ad continues the waterfall or reaches config.rewardListener with -1. Only
                // non-buffered requests report 60008.
                if (ttRewardVideoAd == null) {
                    if (!(config.loader == null || config.loader.isFinished())) {
                        config.loader.loadAd("tt");
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(-1, "\u8bf7\u6c42TT\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    if (config.bidding) {
                        unionAdSlot.getSlotId();
                    } else {
                        AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    }
                    return;
                }
                // The AdInfo comes from the slot and the library ad. requestId, appInfo and
                // webInfo are copied before the media extra and the price are read.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ttRewardVideoAd);
                adInfo.requestId = config.requestId;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    // adSlot.getMediaExtra returns the string given to setMediaExtra at build
                    // time. If it is null or not valid JSON the exception is printed and transUuid
                    // keeps its earlier value. A valid object without the key gives an empty
                    // string through optString.
                    JSONObject extraInfo = new JSONObject(adSlot.getMediaExtra());
                    adInfo.transUuid = extraInfo.optString("transUuid");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // The price follows the same rule as the other loaders: media extra price over
                    // 100 with wf_switch "2", otherwise the slot's cpm. A failure leaves cpm as
                    // AdInfo.create set it.
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttRewardVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                adInfo.onlineStatus = unionAdSlot.getAd_online_staus();
                // The duplicate result matters only for buffered requests. It chooses between the
                // delivery branch and the reportDuplicate branch below.
                final boolean duplicate = AdCloseChecker.isDuplicate(unionAdSlot.getSlotId(), ttRewardVideoAd);
                // The ad is delivered unless it is a buffered duplicate. A buffered request with a
                // loader goes to onResult; otherwise config.rewardListener gets it.
                if (!config.bidding || !duplicate) {
                    // RewardAdHolder keeps the library ad in ttRewardAd. reportBiddingWin and
                    // reportBiddingLoss cast to RewardAdHolder to call win, setPrice and loss on
                    // it.
                    RewardAdHolder ad = new RewardAdHolder(ttRewardVideoAd, adInfo);
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    if (!config.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }
                    if (config.loader != null && config.bidding) {
                        config.loader.onResult(ad);
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onLoad(ad);
                    }
                } else {
                    // A buffered duplicate is reported but not tracked as a load. The waterfall
                    // moves on only if shouldRetry returns false for 60007.
                    AdEventTracker.reportDuplicate(adInfo);
                    if (config.loader != null && !config.loader.shouldRetry(60007, "\u8bf7\u6c42TT\u6fc0\u52b1\u89c6\u9891\u5e7f\u544a\u6210\u529f\u3001\u5b58\u5728\u76f8\u540c\u7684\u7269\u6599\uff0c\u4e0d\u505a\u7f13\u5b58")) {
                        config.loader.loadAd("tt");
                    }
                }
            }
        });
    }

    /**
     * Only loadFeed calls this, after its slot and initialized checks, so the slot here is
     * non-null. The ad count is the slot's own value and is not forced to 1.
     */
    private static void loadExpressFeed(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, final String requestSource, final boolean isBuff) {
        // A slot width of 0 falls back to the screen width in dp. The height is passed as 0 at
        // every call, whatever the slot says.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressWidth, 0)
                .build();

        AdEventTracker.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // AdErrorReporter gets every error first. The loader or listener is then notified,
                // and the 60007 tracking happens only for non-buffered requests.
                AdErrorReporter.reportError(unionAdSlot, code, message, "tt");

                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdEventTracker.trackError(unionAdSlot, "tt", 60007, code + ":" + message);
                }
                Integer.valueOf(code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty or null list tracks 60008 even for buffered requests, unlike the draw
                // feed loaders, which skip it when buffered.
                if (ads == null || ads.size() == 0) {
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "\u8bf7\u6c42TT\u4fe1\u606f\u6d41\u6a21\u7248\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", 60008, "");
                } else {
                    // Each returned ad gets its own AdInfo and FeedAdWrapper. isBuff is passed on
                    // to the wrapper, and the whole list goes to the listener in one onLoad call.
                    List<UnionFeedAd> adList = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        TTNativeExpressAd ad = ads.get(i);
                        // Unlike the full-screen loaders, feed ads get no loadDuration, reqCount,
                        // isForce or onlineStatus, so trackLoad sends whatever AdInfo.create left
                        // in those fields.
                        AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ad);
                        adInfo.requestId = requestSource;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        try {
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                                adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                            } else {
                                adInfo.cpm = unionAdSlot.getCpm();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.retryCount = unionAdSlot.getRty_cn();
                        UnionFeedAd impl = new FeedAdWrapper(ad, adInfo, isBuff, unionAdSlot);
                        // Ads are collected only when a listener exists, but trackLoad fires
                        // for each one either way.
                        if (listener != null) {
                            adList.add(impl);
                        }
                        AdEventTracker.trackLoad(adInfo);
                        impl.toString();
                    }
                    if (listener != null) {
                        listener.onLoad(adList);
                    }
                }
            }
        });
    }

    /**
     * 请求TT信息流广告
     * @param listener
     * @param isBuff 是否预加载
     */
    public static void loadFeed(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, final String requestSource, final boolean isBuff) {
        // Unlike the other public loaders, a running loader is not consulted here. The listener,
        // if any, gets 60006 at once, and the error is tracked even for buffered requests and even
        // when there is no listener.
        if (unionAdSlot == null || !initialized) {
            if (listener != null) {
                listener.onError(60006, "\u8bf7\u6c42TT\u4fe1\u606f\u6d41\u5e7f\u544a\u9519\u8bef");
            }
            AdEventTracker.trackError(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            Integer.valueOf(60006);
            return;
        }
        // 请求广告
        Integer.valueOf(unionAdSlot.getAdCount());
        unionAdSlot.getUnitId();
        // Slot type 1 selects the self-render feed; every other type, including 0, goes to the
        // express feed.
        if (unionAdSlot.getSlotType() == 1) {
            loadSelfRenderFeed(unionAdSlot, listener, loader, requestSource, isBuff);
        } else {
            loadExpressFeed(unionAdSlot, listener, loader, requestSource, isBuff);
        }
    }

    /**
     * The request sets no load type, and the image size is fixed at 640 by 320. The loader is used
     * only for duplicates: errors and empty results go straight to the listener, never to
     * loader.loadAd.
     */
    private static void loadSelfRenderFeed(final UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, final String requestSource, final boolean isBuff) {
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setImageAcceptedSize(640, 320)
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        AdEventTracker.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFeedAd(adSlot, new TTAdNative.FeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // The listener hears the error first. AdErrorReporter and the 60007 tracking then
                // run whether or not the request was buffered.
                if (listener != null) {
                    listener.onError(code, message);
                }
                AdErrorReporter.reportError(unionAdSlot, code, message, "tt");
                AdEventTracker.trackError(unionAdSlot, "tt", 60007, code + ":" + message);
                Integer.valueOf(code);
            }

            @Override
            public void onFeedAdLoad(List<TTFeedAd> ads) {
                // An empty result tracks 60008 in all cases and never continues the waterfall,
                // even when a loader is running.
                if (ads == null || ads.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "\u8bf7\u6c42TT\u4fe1\u606f\u6d41\u81ea\u6e32\u67d3\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    return;
                }
                List<UnionFeedAd> adList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    TTFeedAd ad = ads.get(i);
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ad);
                    adInfo.requestId = requestSource;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    try {
                        if ("2".equals(unionAdSlot.getWf_switch())) {
                            adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                            adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                        } else {
                            adInfo.cpm = unionAdSlot.getCpm();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    UnionFeedAd impl = new FeedAdWrapper(ad, adInfo, unionAdSlot);
                    // Each ad is added to the list before its duplicate check. When a buffered
                    // duplicate is found, the method returns before onLoad, so the ads already
                    // collected are never delivered. For example, with three ads and the second a
                    // duplicate, the first is tracked, the second is reported as a duplicate, the
                    // third is never looked at, and the listener is not called.
                    if (listener != null) {
                        adList.add(impl);
                    }
                    final boolean duplicate = AdCloseChecker.isDuplicate(unionAdSlot.getSlotId(), ads.get(i));
                    if (isBuff && duplicate) {
                        AdEventTracker.reportDuplicate(adInfo);
                        if (loader != null && !loader.shouldRetry(60007, "\u8bf7\u6c42TT\u81ea\u6e32\u67d3\u5e7f\u544a\u6210\u529f\u3001\u5b58\u5728\u76f8\u540c\u7684\u7269\u6599\uff0c\u4e0d\u505a\u7f13\u5b58")) {
                            loader.loadAd("tt");
                        }
                        return;
                    }
                    AdEventTracker.trackLoad(adInfo);
                    impl.toString();
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });
    }


    /**
     * 请求TT视频流广告
     * @param unionAdSlot
     * @param loader
     * @param listener
     * @param isBuff
     */
    public static void loadDrawFeed(final UnionAdSlot unionAdSlot, AdLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestSource, boolean isBuff) {
        // This check always sends the load-error report, buffered or not. A running loader moves
        // on to its next source, else the listener hears it.
        if (unionAdSlot == null || !initialized) {
            if (loader != null && !loader.isFinished()) {
                loader.loadAd("tt");
            } else if (listener != null) {
                listener.onError(60006, "\u8bf7\u6c42TT\u89c6\u9891\u6d41\u5e7f\u544a\u9519\u8bef");
            }
            AdEventTracker.trackError(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            Integer.valueOf(60006);
            return;
        }
        // 请求广告
        Integer.valueOf(unionAdSlot.getAdCount());
        // Slot type 1 selects the self-render draw feed; any other type goes to the template draw
        // feed.
        if (unionAdSlot.getSlotType() == 1) {
            loadSelfRenderDrawFeed(unionAdSlot, loader, listener, requestSource, isBuff);
        } else {
            loadExpressDrawFeed(unionAdSlot, loader, listener, requestSource, isBuff);
        }
    }

    /**
     * 加载自渲染视频流广告
     * @param unionAdSlot
     * @param loader
     * @param listener
     * @param requestSource
     * @param isBuff
     */
    private static void loadSelfRenderDrawFeed(final UnionAdSlot unionAdSlot, final AdLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestSource, final boolean isBuff) {
        // A width or height of 0 falls back to 1080 or 1920. Other values are cast to int for both
        // the image and express sizes, so a width of 720.6 is sent as 720.
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setImageAcceptedSize(unionAdSlot.getExpressViewWidth() == 0 ?  1080 : (int)unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight() == 0 ?  1920 : (int)unionAdSlot.getExpressViewHeight())
                .setExpressViewAcceptedSize(unionAdSlot.getExpressViewWidth() == 0 ? 1080 : (int)unionAdSlot.getExpressViewWidth(), unionAdSlot.getExpressViewHeight() == 0 ? 1920 : (int)unionAdSlot.getExpressViewHeight())
                .setAdCount(unionAdSlot.getAdCount())
                .build();
        AdEventTracker.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadDrawFeedAd(adSlot, new TTAdNative.DrawFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors continue a running loader or reach the listener with the library's code.
                // The 60007 tracking is skipped for buffered requests.
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdEventTracker.trackError(unionAdSlot, "tt", 60007, code + ":" + message);
                }
                Integer.valueOf(code);
            }

            @Override
            public void onDrawFeedAdLoad(List<TTDrawFeedAd> ads) {
                // An empty result tracks 60008 only when the request is not buffered. The loader
                // or listener is notified either way.
                if (ads == null || ads.isEmpty()) {
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "\u8bf7\u6c42TT\u89c6\u9891\u6d41\u81ea\u6e32\u67d3\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    if (!isBuff) {
                        AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", 60008, "");
                        return;
                    }
                    return;
                }
                List<UnionDrawVideoAd> adList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    TTDrawFeedAd ttDrawFeedAd = ads.get(i);
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), ttDrawFeedAd);
                    adInfo.title = ttDrawFeedAd.getTitle();
                    // vodTime is the library's video duration times 1000, so a duration of 15
                    // becomes 15000.
                    adInfo.vodTime = ttDrawFeedAd.getVideoDuration() * 1000;
                    adInfo.requestId = requestSource;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.screenType = unionAdSlot.getScreenType();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    // Draw feed ads take cpm from the slot as is. Neither draw loader reads the
                    // media extra price, whatever wf_switch holds.
                    adInfo.cpm = unionAdSlot.getCpm();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.loadDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    // Every ad is added to the list, whether or not there is a listener. trackLoad
                    // runs per ad and loadDuration is cleared after each one.
                    UnionDrawVideoAd ad = new UnionDrawVideoAdImpl(ttDrawFeedAd, adInfo, unionAdSlot);
                    adList.add(ad);
                    ad.setAdInfo(adInfo);
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    ad.toString();
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });
    }

    /**
     * 加载视频流模版
     * @param unionAdSlot
     * @param loader
     * @param listener
     * @param requestSource
     * @param isBuff
     */
    private static void loadExpressDrawFeed(final UnionAdSlot unionAdSlot, final AdLoader loader, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final String requestSource, final boolean isBuff) {
        // The defaults are the screen width in dp and the screen height converted from px to dp. A
        // non-zero slot value replaces each one after an int cast, so a width of 360.7 becomes
        // 360.0.
        float floatDefaultWidth = UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext());
        int defaultHeightInPx = UIUtils.getScreenHeightInPx(AdUnionTool.getAdTool().getContext());
        float floatDefaultHeight = UIUtils.px2dip(AdUnionTool.getAdTool().getContext(), defaultHeightInPx);
        float width = floatDefaultWidth;
        float height = floatDefaultHeight;
        if (unionAdSlot.getExpressViewWidth() != 0) {
            width = (int) unionAdSlot.getExpressViewWidth();
        }
        if (unionAdSlot.getExpressViewHeight() != 0) {
            height = (int) unionAdSlot.getExpressViewHeight();
        }
        Float.valueOf(width);
        Float.valueOf(height);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(width, height)
                .setAdCount(unionAdSlot.getAdCount())
                .build();

        AdEventTracker.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        // The draw template request uses loadExpressDrawFeedAd with the same listener type as the
        // express feed. Errors and empty results follow the same rules as loadSelfRenderDrawFeed.
        mTTAdNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("tt");
                } else if (listener != null) {
                    listener.onError(code, message);
                }
                if (!isBuff) {
                    AdEventTracker.trackError(unionAdSlot, "tt", 60007, code + ":" + message);
                }
                Integer.valueOf(code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.isEmpty()) {
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("tt");
                    } else if (listener != null) {
                        listener.onError(-1, "\u8bf7\u6c42TT\u89c6\u9891\u6d41\u6a21\u7248\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    if (!isBuff) {
                        AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", 60008, "");
                        return;
                    }
                    return;
                }
                List<UnionDrawVideoAd> adList = new ArrayList<>();
                for (int i = 0; i < ads.size(); i++) {
                    TTNativeExpressAd ad = ads.get(i);
                    // Each express ad is wrapped in UnionDrawVideoAdImpl with its own AdInfo.
                    // Metadata is copied from the slot the same way as in the self-render draw
                    // loader.
                    AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, ad);
                    adInfo.requestId = requestSource;
                    adInfo.appInfo = unionAdSlot.getAppInfo();
                    adInfo.webInfo = unionAdSlot.getWebInfo();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.screenType = unionAdSlot.getScreenType();
                    adInfo.template = unionAdSlot.getTemplate();
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.cpm = unionAdSlot.getCpm();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.loadDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    UnionDrawVideoAd impl = new UnionDrawVideoAdImpl(ad, adInfo, unionAdSlot);
                    adList.add(impl);
                    impl.setAdInfo(adInfo);
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    impl.toString();
                }
                if (listener != null) {
                    listener.onLoad(adList);
                }
            }
        });
    }

    /**
     * 请求横幅模板广告TT
     * @param unionAdSlot
     * @param customUnionBannerAdListener
     * @param unionAdPreLoader
     * @param requestSource
     * @param isBuff
     */
    public static void loadBannerExpress(final UnionAdSlot unionAdSlot, final UnionBannerAd.UnionBannerAdListener customUnionBannerAdListener, final AdLoader unionAdPreLoader, final String requestSource, final boolean isBuff) {
        // Unlike the other public loaders, this method checks neither the slot nor initialized, so
        // callers must pass a non-null slot. A width of 0 falls back to the screen width in dp.
        float expressWidth = unionAdSlot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        AdSlot adSlot = new AdSlot.Builder()
                //广告位id
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressWidth, unionAdSlot.getExpressViewHeight())
                .build();

        AdEventTracker.reportRequest(unionAdSlot, "tt");

        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Here the 60007 tracking runs before the loader or listener is notified. It is
                // still skipped for buffered requests.
                if (!isBuff) {
                    AdEventTracker.trackError(unionAdSlot, "tt", 60007, code + ":" + message);
                }
                if (unionAdPreLoader != null && !unionAdPreLoader.isFinished()) {
                    unionAdPreLoader.loadAd("tt");
                } else if (customUnionBannerAdListener != null) {
                    customUnionBannerAdListener.onError(code, message);
                }
                Integer.valueOf(code);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    if (unionAdPreLoader != null && !unionAdPreLoader.isFinished()) {
                        unionAdPreLoader.loadAd("tt");
                    } else if (customUnionBannerAdListener != null) {
                        customUnionBannerAdListener.onError(-1, "\u8bf7\u6c42banner\u6a21\u7248\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    // An empty result tracks 60008 even for buffered requests.
                    AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", 60008, "");
                } else {
                    List<UnionBannerAd> adList = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        TTNativeExpressAd ad = ads.get(i);
                        AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ad);
                        adInfo.requestId = requestSource;
                        adInfo.appInfo = unionAdSlot.getAppInfo();
                        adInfo.webInfo = unionAdSlot.getWebInfo();
                        adInfo.template = unionAdSlot.getTemplate();
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        // source is set explicitly only in this loader.
                        adInfo.source = "tt";
                        try {
                            if ("2".equals(unionAdSlot.getWf_switch())) {
                                adInfo.ecpm = (Integer) ad.getMediaExtraInfo().get("price");
                                adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                            } else {
                                adInfo.cpm = unionAdSlot.getCpm();
                            }
                        } catch (Exception e) {
                            e.getMessage();
                        }
                        adInfo.wfSwitch = unionAdSlot.getWf_switch();
                        adInfo.wfSort = unionAdSlot.getWf_sort();
                        adInfo.validTime = unionAdSlot.getValid_time();
                        adInfo.loadDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                        adInfo.reqCount = unionAdSlot.getReq_count();
                        adInfo.retryCount = unionAdSlot.getRty_cn();
                        adInfo.isForce = unionAdSlot.isIs_force();
                        // BannerAdImpl exposes the library ad as ttExpressAd, which the banner
                        // branches of reportBiddingWin and reportBiddingLoss use directly.
                        BannerAdImpl impl = new BannerAdImpl(ad, adInfo, unionAdSlot);
                        // Ads are collected only when a listener exists, but trackLoad fires
                        // for each one either way.
                        if (customUnionBannerAdListener != null) {
                            adList.add(impl);
                        }
                        AdEventTracker.trackLoad(adInfo);
                        adInfo.loadDuration = 0;
                        // reportPreload is sent per ad for non-buffered requests, after trackLoad
                        // and after loadDuration has been cleared.
                        if (!isBuff) {
                            AdEventTracker.reportPreload(adInfo);
                        }
                        impl.getCpm();
                        String wfSwitch = adInfo.wfSwitch;
                    }
                    if (customUnionBannerAdListener != null) {
                        customUnionBannerAdListener.onLoad(adList);
                    }
                }
            }
        });
    }

    /**
     * 请求TT全屏信息流广告
     * @param unionAdSlot
     * @param config
     */
    public static void loadNativeExpress(final UnionAdSlot unionAdSlot, final AdRequestConfig config) {
        if (config == null) return;
        if (unionAdSlot == null || !initialized) {
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("tt");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "\u8bf7\u6c42TT\u5168\u5c4f\u4fe1\u606f\u6d41\u5e7f\u544a\u9519\u8bef");
            }
            // A buffered request skips the error report. A non-buffered one tracks 60006 when the
            // library is not initialized, else 60001 for a null slot, with slot id 0 used for a
            // null slot.
            if (config.bidding) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else if (unionAdSlot != null) {
                AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            } else {
                AdEventTracker.trackError(0L, "tt", !initialized ? 60006 : 60001, "");
            }
            Integer.valueOf(60006);
            Boolean.valueOf(config.bidding);
            return;
        }
        // A width of 0 falls back to the screen width in dp. The slot height goes in unchanged.
        // The ad count is forced to 1 on the slot before the builder reads it.
        float expressViewWidth = unionAdSlot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : unionAdSlot.getExpressViewWidth();
        unionAdSlot.setAdCount(1);
        AdSlot adSlot = new AdSlot.Builder()
                //广告资源位
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                //加载广告个数
                .setAdCount(unionAdSlot.getAdCount())
                .setAdLoadType(config.bidding ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                .setExpressViewAcceptedSize(expressViewWidth, unionAdSlot.getExpressViewHeight())
                .build();
        AdEventTracker.reportRequest(unionAdSlot, "tt", config.bidding);
        unionAdSlot.getUnitId();
        Float.valueOf(expressViewWidth);
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Any exception thrown while reporting or while notifying the loader or listener
                // is caught and dropped here, so it never reaches the library callback.
                try {
                    unionAdSlot.getUnitId();
                    Integer.valueOf(code);
                    Boolean.valueOf(config.bidding);
                    if (!config.bidding) {
                        AdEventTracker.trackError(unionAdSlot, "tt", 60007, code + ":" + message);
                    }
                    // With a loader present, the listener never sees the error. Only a false from
                    // shouldRetry continues the waterfall.
                    if (config.loader != null) {
                        if (!config.loader.shouldRetry(code, message)) {
                            config.loader.loadAd("tt");
                        }
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(code, message);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                Boolean.valueOf(config.bidding);
                if (config.bidding) {
                    unionAdSlot.getSlotId();
                } else if (ads == null || ads.size() == 0) {
                    AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", 60008, "");
                }
                // An empty result continues the waterfall if the loader is still running;
                // otherwise fullScreenListener gets -1.
                if (ads == null || ads.size() == 0) {
                    if (config.loader != null && !config.loader.isFinished()) {
                        config.loader.loadAd("tt");
                        return;
                    } else if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(-1, "\u8bf7\u6c42TT\u5168\u5c4f\u4fe1\u606f\u6d41\u89c6\u9891\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e isBuff:" + config.bidding);
                        return;
                    } else {
                        return;
                    }
                }
                // Only the first returned ad is used for price, duplicate check and wrapping. Any
                // further ads in the list are ignored.
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 3, ads.get(0));
                adInfo.requestId = config.requestId;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ads.get(0).getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.loadFlag = "1";
                adInfo.loadDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                adInfo.onlineStatus = unionAdSlot.getAd_online_staus();
                final boolean duplicate = AdCloseChecker.isDuplicate(unionAdSlot.getSlotId(), ads.get(0));
                // A buffered duplicate is reported and dropped. The waterfall continues only when
                // shouldRetry returns false for 60007.
                if (config.bidding && duplicate) {
                    AdEventTracker.reportDuplicate(adInfo);
                    if (config.loader != null && !config.loader.shouldRetry(60007, "\u8bf7\u6c42TT\u4fe1\u606f\u6d41\u5e7f\u544a\u6210\u529f\u3001\u5b58\u5728\u76f8\u540c\u7684\u7269\u6599\uff0c\u4e0d\u505a\u7f13\u5b58")) {
                        config.loader.loadAd("tt");
                        return;
                    }
                    return;
                }
                // The express ad goes into FullScreenVideoAdWrapper, so bidding reports reach it
                // through that wrapper's fields like the full-screen and splash ads.
                FullScreenVideoAdWrapper ad = new FullScreenVideoAdWrapper(ads.get(0), adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;
                if (!config.bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }
                String cpm = adInfo.cpm;
                if (config.loader != null && config.bidding) {
                    config.loader.onResult(ad);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(ad);
                }
            }
        });
    }

    /**
     * TT新插屏
     * @param unionAdSlot
     * @param interactionListener
     * @param unionAdPreLoader
     * @param requestSource
     * @param isBuff
     */
    public static void loadInteraction(final UnionAdSlot unionAdSlot, final UnionInteractionAd.UnionInteractionAdListener interactionListener, final AdLoader unionAdPreLoader, final String requestSource, final boolean isBuff) {
        // A running loader moves on to its next source, else interactionListener hears it.
        if (unionAdSlot == null || !initialized) {
            // A running loader moves on to its next source, else interactionListener gets 60006.
            // Only a non-buffered request sends the error report, with slot id 0 for a null slot.
            if (unionAdPreLoader != null && !unionAdPreLoader.isFinished()) {
                unionAdPreLoader.loadAd("tt");
            } else if (interactionListener != null) {
                interactionListener.onError(60006, "\u8bf7\u6c42TT\u63d2\u5c4f\u89c6\u9891\u5e7f\u544a\u9519\u8bef");
            }
            if (isBuff) {
                if (unionAdSlot != null) {
                    unionAdSlot.getSlotId();
                }
            } else {
                AdEventTracker.trackError(unionAdSlot == null ? 0L : unionAdSlot.getSlotId(), "tt", !initialized ? 60006 : 60001, "");
            }
            Integer.valueOf(60006);
            Boolean.valueOf(isBuff);
            return;
        }
        unionAdSlot.setAdCount(1);
        unionAdSlot.getUnitId();
        Boolean.valueOf(isBuff);
        // The request is a full-screen video load with a fixed 1080 by 1920 express size.
        // Orientation 0 maps to 2 and any other value to 1, the same mapping as
        // loadFullScreenVideo.
        AdSlot adSlot = new AdSlot.Builder()
                //广告资源位
                .setCodeId(unionAdSlot.getUnitId())
                .setSupportDeepLink(true)
                .setAdLoadType(isBuff ? TTAdLoadType.PRELOAD : TTAdLoadType.LOAD)
                //加载广告个数
                .setAdCount(unionAdSlot.getAdCount())
                .setExpressViewAcceptedSize(1080.0f, 1920.0f)
                .setOrientation(unionAdSlot.getOrientation() != 0 ? 1 : 2)
                .build();
        AdEventTracker.reportRequest(unionAdSlot, "tt");
        TTAdNative mTTAdNative = TTAdSdk.getAdManager().createAdNative(UnionActivityUtils.getInstance().getCurrentActivity());
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // The loader or listener is notified before the 60007 tracking, which is skipped
                // for buffered requests.
                if (unionAdPreLoader != null && !unionAdPreLoader.isFinished()) {
                    unionAdPreLoader.loadAd("tt");
                } else if (interactionListener != null) {
                    interactionListener.onError(code, message);
                }
                if (isBuff) {
                    new StringBuilder().append(code).append(":").append(message);
                } else {
                    AdEventTracker.trackError(unionAdSlot, "tt", 60007, code + ":" + message);
                }
                Integer.valueOf(code);
                Boolean.valueOf(isBuff);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ttFullScreenVideoAd) {
                // A null ad continues a running loader or gives the listener -1. It then tracks
                // 60008 even for buffered requests.
                if (ttFullScreenVideoAd == null) {
                    if (unionAdPreLoader != null && !unionAdPreLoader.isFinished()) {
                        unionAdPreLoader.loadAd("tt");
                    } else if (interactionListener != null) {
                        interactionListener.onError(-1, "\u8bf7\u6c42TT\u6a21\u7248\u65b0\u63d2\u5c4f\u5e7f\u544a\u65e0\u8fd4\u56de\u6570\u636e");
                    }
                    AdEventTracker.trackError(unionAdSlot.getSlotId(), "tt", 60008, "");
                    return;
                }
                // The list holds at most this one ad and stays empty when there is no listener.
                // trackLoad and the non-buffered reportPreload run either way.
                List<UnionInteractionAd> adList = new ArrayList<>();
                AdInfo adInfo = AdInfo.create(unionAdSlot.getSlotId(), unionAdSlot.getUnitId(), 0, ttFullScreenVideoAd);
                adInfo.requestId = requestSource;
                adInfo.appInfo = unionAdSlot.getAppInfo();
                adInfo.webInfo = unionAdSlot.getWebInfo();
                adInfo.template = unionAdSlot.getTemplate();
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                try {
                    if ("2".equals(unionAdSlot.getWf_switch())) {
                        adInfo.ecpm = (Integer) ttFullScreenVideoAd.getMediaExtraInfo().get("price");
                        adInfo.cpm = String.format("%.2f", (Float.valueOf(adInfo.ecpm) / 100)).replace(",", ".");
                    } else {
                        adInfo.cpm = unionAdSlot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                // InteractionAdImpl keeps the library ad behind getTTFullScreenVideoAd, which the
                // interaction branches of the bidding reporters call. isBuff is passed to the
                // wrapper as well.
                InteractionAdImpl ad = new InteractionAdImpl(ttFullScreenVideoAd, adInfo, isBuff, unionAdSlot);
                if (interactionListener != null) {
                    adList.add(ad);
                }
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;
                if (!isBuff) {
                    AdEventTracker.reportPreload(adInfo);
                }
                ad.toString();
                if (interactionListener != null) {
                    interactionListener.onLoad(adList);
                }
            }

            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }
        });
    }

    /**
     * 上报Bidding竞胜
     * @param slotId 衍生广告位id
     * @param thisObj
     * @param lossObj
     */
    public static void reportBiddingWin(long slotId, Object thisObj, Object lossObj) {
        // Every exception in here ends in trackBiddingError. That includes ClassCastException
        // from a wrapper of an unexpected class, and NumberFormatException or NullPointerException
        // from a cpm string.
        try {
            // The reward branch needs only the winner to be a reward ad, and it handles a missing
            // or different loser itself. Every later branch runs only when both objects share the
            // type.
            if (thisObj instanceof UnionRewardVideoAd) {
                // 激励视频竞胜
                if (thisObj != null && ((UnionRewardVideoAd) thisObj).getAdInfo() != null) {
                    double winBidPrice;
                    Integer.valueOf(((UnionRewardVideoAd) thisObj).getAdInfo().ecpm);
                    if (lossObj != null && lossObj instanceof UnionRewardVideoAd) {
                        int leastAdxCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd)lossObj).getAdInfo().slotId);
                        // A loser cpm of exactly "1" is replaced by the adx manager's lowest cpm
                        // for the loser's slot. For example, a lowest cpm of 8 gives "8" and a win
                        // price of 800.0.
                        String s = "1".equals(((UnionRewardVideoAd)lossObj).getAdInfo().cpm) ? String.valueOf(leastAdxCpm) : ((UnionRewardVideoAd)lossObj).getAdInfo().cpm;
                        // cpm strings hold price/100, so multiplying by 100 returns to the unit of
                        // adInfo.ecpm. For example, a loser at "12.34" makes win(1234.0).
                        double won = Double.parseDouble(s) * 100.0;
                        // When the calculator returns a non-empty source, its report cpm replaces
                        // the price and is written onto the loser's AdInfo. For example, a report
                        // cpm of 15.5 gives win(1550.0) and sets the loser's reportCpm to "15.5".
                        BiddingReportData data = BiddingPriceCalculator.calculateXsReport("tt", ((UnionRewardVideoAd) thisObj), (UnionRewardVideoAd)lossObj);
                        if (!TextUtils.isEmpty(data.getSource())) {
                            won = data.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd)lossObj).getAdInfo().reportCpm = "" + won / 100.0;
                            ((UnionRewardVideoAd)lossObj).getAdInfo().reportSource = data.getSource();
                        }
                        winBidPrice = won;
                    } else {
                        // Without a reward-ad loser, the win price is the slot's average cpm times
                        // 100.
                        winBidPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    Double.valueOf(winBidPrice);
                    // win gets the computed price, and setPrice then gets the winner's own ecpm,
                    // so the two calls carry different values.
                    Integer.valueOf(((UnionRewardVideoAd) thisObj).getAdInfo().ecpm);
                    ((RewardAdHolder) thisObj).ttRewardAd.win(winBidPrice);
                    ((RewardAdHolder) thisObj).ttRewardAd.setPrice((double) ((UnionRewardVideoAd) thisObj).getAdInfo().ecpm);
                    AdEventTracker.reportBidding("tt", slotId, ((UnionRewardVideoAd) thisObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (thisObj instanceof UnionSplashAd && lossObj instanceof UnionSplashAd) {
                // 开屏广告竞胜
                if (thisObj != null && ((UnionSplashAd) thisObj).getAdInfo() != null) {
                    Integer.valueOf(((UnionSplashAd) thisObj).getAdInfo().ecpm);
                    // Splash, interaction, banner and feed all pass the loser's cpm times 100 to
                    // win, with no fallback. A null or unparsable cpm ends in trackBiddingError.
                    double winBidPrice = Double.parseDouble(((UnionSplashAd)lossObj).getAdInfo().cpm) * 100.0;
                    ((UnionSplashAd)thisObj).getTTSplashAd().win(winBidPrice);
                    ((UnionSplashAd)thisObj).getTTSplashAd().setPrice((double) ((UnionSplashAd) thisObj).getAdInfo().ecpm);
                    AdEventTracker.reportBidding("tt", slotId, ((UnionSplashAd) thisObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (thisObj instanceof UnionInteractionAd && lossObj instanceof UnionInteractionAd) {
                // 插屏广告竞胜
                if (thisObj != null && ((UnionInteractionAd) thisObj).getAdInfo() != null) {
                    Integer.valueOf(((UnionInteractionAd) thisObj).getAdInfo().ecpm);
                    double winBidPrice = Double.parseDouble(((UnionInteractionAd)lossObj).getAdInfo().cpm) * 100.0;
                    ((UnionInteractionAd)thisObj).getTTFullScreenVideoAd().win(winBidPrice);
                    ((UnionInteractionAd)thisObj).getTTFullScreenVideoAd().setPrice((double) ((UnionInteractionAd) thisObj).getAdInfo().ecpm);
                    AdEventTracker.reportBidding("tt", slotId, ((UnionInteractionAd) thisObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (thisObj instanceof UnionBannerAd && lossObj instanceof UnionBannerAd) {
                // 横幅广告竞胜
                if (thisObj != null && ((UnionBannerAd) thisObj).getAdInfo() != null) {
                    Integer.valueOf(((UnionBannerAd) thisObj).getAdInfo().ecpm);
                    double winBidPrice = Double.parseDouble(((UnionBannerAd)lossObj).getAdInfo().cpm) * 100.0;
                    ((BannerAdImpl)thisObj).ttExpressAd.win(winBidPrice);
                    ((BannerAdImpl)thisObj).ttExpressAd.setPrice((double) ((UnionBannerAd) thisObj).getAdInfo().ecpm);
                    AdEventTracker.reportBidding("tt", slotId, ((UnionBannerAd) thisObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (thisObj instanceof UnionFeedAd && lossObj instanceof UnionFeedAd) {
                // 信息流广告竞胜
                if (thisObj != null && ((UnionFeedAd) thisObj).getAdInfo() != null) {
                    double winBidPrice = Double.parseDouble(((UnionFeedAd)lossObj).getAdInfo().cpm) * 100.0;
                    Integer.valueOf(((UnionFeedAd) thisObj).getAdInfo().ecpm);
                    if (((UnionFeedAd)thisObj).getTtNativeExpressAd() != null) {
                        ((UnionFeedAd)thisObj).getTtNativeExpressAd().win(winBidPrice);
                        ((UnionFeedAd)thisObj).getTtNativeExpressAd().setPrice((double) ((UnionFeedAd) thisObj).getAdInfo().ecpm);
                    } else if (((UnionFeedAd)thisObj).getTTFeedAd() != null) {
                        ((UnionFeedAd)thisObj).getTTFeedAd().win(winBidPrice);
                        ((UnionFeedAd)thisObj).getTTFeedAd().setPrice((double) ((UnionFeedAd) thisObj).getAdInfo().ecpm);
                    }
                    AdEventTracker.reportBidding("tt", slotId, ((UnionFeedAd) thisObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            } else if (thisObj instanceof UnionFullScreenVideoAd && lossObj instanceof UnionFullScreenVideoAd) {
                if (thisObj != null && ((UnionFullScreenVideoAd) thisObj).getAdInfo() != null) {
                    // The starting price is AdCacheUtils.getPrice times 100. A loser with an
                    // AdInfo replaces it with its own cpm times 100. A result of 0 or less falls
                    // back to the slot's average cpm, so a loser cpm of "0" with an average of 3.2
                    // gives 320.0.
                    double winBidPrice = AdCacheUtils.getPrice() * 100.0;
                    if (lossObj != null && ((UnionFullScreenVideoAd) lossObj).getAdInfo() != null) {
                        winBidPrice = Double.parseDouble(((UnionFullScreenVideoAd)lossObj).getAdInfo().cpm) * 100.0;
                    }
                    if (winBidPrice <= 0.0) {
                        winBidPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }

                    Integer.valueOf(((UnionFullScreenVideoAd) thisObj).getAdInfo().ecpm);
                    // The wrapper holds one of three library ads, checked in this order:
                    // full-screen, feed, then splash. The first non-null one gets win and
                    // setPrice. If all three are null, only the report is sent.
                    if (((FullScreenVideoAdWrapper)thisObj).ttFullScreenAd != null) {
                        ((FullScreenVideoAdWrapper)thisObj).ttFullScreenAd.win(winBidPrice);
                        ((FullScreenVideoAdWrapper)thisObj).ttFullScreenAd.setPrice((double) ((UnionFullScreenVideoAd) thisObj).getAdInfo().ecpm);
                    } else if (((FullScreenVideoAdWrapper)thisObj).ttFeedAd != null) {
                        ((FullScreenVideoAdWrapper)thisObj).ttFeedAd.win(winBidPrice);
                        ((FullScreenVideoAdWrapper)thisObj).ttFeedAd.setPrice((double) ((UnionFullScreenVideoAd) thisObj).getAdInfo().ecpm);
                    } else if (((FullScreenVideoAdWrapper)thisObj).ttSplashAd != null) {
                        ((FullScreenVideoAdWrapper)thisObj).ttSplashAd.win(winBidPrice);
                        ((FullScreenVideoAdWrapper)thisObj).ttSplashAd.setPrice((double) ((UnionFullScreenVideoAd) thisObj).getAdInfo().ecpm);
                    }
                    AdEventTracker.reportBidding("tt", slotId, ((UnionFullScreenVideoAd) thisObj).getAdInfo(), lossObj, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            AdEventTracker.trackBiddingError("tt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * 上报Bidding竞败
     * @param slotId
     * @param thisObj
     * @param lossObj
     */
    public static void reportBiddingLoss(long slotId, Object thisObj, Object lossObj) {
        try {
            // A branch is picked when either object is of that type, but both objects are then
            // cast to it. Outside the reward branch, which takes a winner of another type as no
            // winner, a mismatched pair throws ClassCastException, which is caught below and
            // reported as a bidding error. A null thisObj is no winner: the splash, interaction,
            // banner and feed branches then send the slot's average cpm times 100 with code
            // "100" and an empty platform, as the reward branch does.
            if (thisObj instanceof UnionRewardVideoAd || lossObj instanceof UnionRewardVideoAd) {
                // A reward winner with a null AdInfo matches neither this block nor the no-winner
                // block below, so neither the loss call nor the report is sent for it.
                if (thisObj instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) thisObj).getAdInfo() != null) {
                    LiquidAdManager adxManager = AdTool.getAdTool().getAdxManager();
                    AdInfo adInfo = ((UnionRewardVideoAd) thisObj).getAdInfo();
                    String adInfoPlatform = "";
                    int leastAdxCpm = adxManager.getLowestCpm(adInfo.slotId);
                    // A winner cpm of "1" is replaced by the lowest cpm for the winner's slot, the
                    // same substitution reportBiddingWin makes for the loser.
                    String a = "1".equals(((UnionRewardVideoAd)thisObj).getAdInfo().cpm) ? String.valueOf(leastAdxCpm) : ((UnionRewardVideoAd)thisObj).getAdInfo().cpm;
                    double bidPrice = Double.parseDouble(a) * 100.0;
                    // The winner's source is mapped for the library: "gdt" becomes "ylh", "ks"
                    // becomes "kuai", and any other source leaves the platform empty.
                    if ("gdt".equals(((UnionRewardVideoAd) thisObj).getAdInfo().source)) {
                        adInfoPlatform = "ylh";
                    } else if ("ks".equals(((UnionRewardVideoAd) thisObj).getAdInfo().source)) {
                        adInfoPlatform = "kuai";
                    }
                    Double.valueOf(bidPrice);
                    // A non-empty source from calculateFxsReport overrides both the price and the
                    // platform. Its source is mapped the same way, but an unknown source is passed
                    // through unchanged rather than emptied.
                    BiddingReportData data = BiddingPriceCalculator.calculateFxsReport("tt", ((UnionRewardVideoAd) thisObj), (UnionRewardVideoAd)lossObj);
                    String platform;
                    if (!TextUtils.isEmpty(data.getSource())) {
                        bidPrice = data.getReportCpm() * 100.0;
                        if ("gdt".equals(data.getSource())) {
                            platform = "ylh";
                        } else if ("ks".equals(data.getSource())) {
                            platform = "kuai";
                        } else {
                            platform = data.getSource();
                        }
                        ((UnionRewardVideoAd)lossObj).getAdInfo().reportCpm = "" + bidPrice / 100.0;
                        ((UnionRewardVideoAd)lossObj).getAdInfo().reportSource = data.getSource();
                        Double.valueOf(bidPrice);
                    } else {
                        platform = adInfoPlatform;
                    }

                    ((RewardAdHolder)lossObj).ttRewardAd.loss(bidPrice, "102", platform);
                    // The loser is cast to RewardAdHolder for the loss call but passed to
                    // reportBidding through its interface type.
                    AdEventTracker.reportBidding("tt", slotId, ((UnionRewardVideoAd) thisObj).getAdInfo(), (UnionRewardVideoAd) lossObj, "third_bidding_loss");
                    return;
                }
                // With no winner, or one of another format, the slot's average cpm is sent with code
                // "100" and an empty platform. A present winner uses "102".
                if (!(thisObj instanceof UnionRewardVideoAd) && lossObj != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    Double.valueOf(avgCpm);
                    ((RewardAdHolder)lossObj).ttRewardAd.loss(avgCpm * 100.0, "100", "");
                    AdEventTracker.reportBidding("tt", slotId, null, lossObj, "third_bidding_loss");
                }
            } else if (thisObj instanceof UnionSplashAd || lossObj instanceof UnionSplashAd) {
                // With no winner, the loser gets the slot's average cpm times 100 with code "100"
                // and an empty platform, and the report carries a null winner AdInfo.
                if (thisObj == null) {
                    ((UnionSplashAd)lossObj).getTTSplashAd().loss(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0, "100", "");
                    AdEventTracker.reportBidding("tt", slotId, null, lossObj, "third_bidding_loss");
                    return;
                }
                // The winner's cpm string times 100 is the loss price, so "5.20" gives 520.0, sent
                // with code "102" and the platform mapped from the winner's source.
                double b = Double.parseDouble(((UnionSplashAd) thisObj).getAdInfo().cpm) * 100.0;
                String platform = "";
                if ("gdt".equals(((UnionSplashAd) thisObj).getAdInfo().source)) {
                    platform = "ylh";
                } else if ("ks".equals(((UnionSplashAd) thisObj).getAdInfo().source)) {
                    platform = "kuai";
                }
                Double.valueOf(b);
                ((UnionSplashAd)lossObj).getTTSplashAd().loss(b, "102", platform);
                AdEventTracker.reportBidding("tt", slotId, ((UnionSplashAd) thisObj).getAdInfo(), (UnionSplashAd) lossObj, "third_bidding_loss");
            } else if (thisObj instanceof UnionInteractionAd || lossObj instanceof UnionInteractionAd) {
                if (thisObj == null) {
                    ((UnionInteractionAd)lossObj).getTTFullScreenVideoAd().loss(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0, "100", "");
                    AdEventTracker.reportBidding("tt", slotId, null, lossObj, "third_bidding_loss");
                    return;
                }
                // Same rule as the splash branch: the winner's cpm times 100, code "102", and the
                // platform mapped from the winner's source.
                double b = Double.parseDouble(((UnionInteractionAd) thisObj).getAdInfo().cpm) * 100.0;
                String platform = "";
                if ("gdt".equals(((UnionInteractionAd) thisObj).getAdInfo().source)) {
                    platform = "ylh";
                } else if ("ks".equals(((UnionInteractionAd) thisObj).getAdInfo().source)) {
                    platform = "kuai";
                }
                Double.valueOf(b);
                ((UnionInteractionAd)lossObj).getTTFullScreenVideoAd().loss(b, "102", platform);
                AdEventTracker.reportBidding("tt", slotId, ((UnionInteractionAd) thisObj).getAdInfo(), lossObj, "third_bidding_loss");
            } else if (thisObj instanceof UnionBannerAd || lossObj instanceof UnionBannerAd) {
                if (thisObj == null) {
                    ((BannerAdImpl)lossObj).ttExpressAd.loss(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0, "100", "");
                    AdEventTracker.reportBidding("tt", slotId, null, lossObj, "third_bidding_loss");
                    return;
                }
                // The loser is cast to BannerAdImpl to reach ttExpressAd, and it gets the winner's
                // cpm times 100 with code "102".
                double b = Double.parseDouble(((UnionBannerAd) thisObj).getAdInfo().cpm) * 100.0;
                String platform = "";
                if ("gdt".equals(((UnionBannerAd) thisObj).getAdInfo().source)) {
                    platform = "ylh";
                } else if ("ks".equals(((UnionBannerAd) thisObj).getAdInfo().source)) {
                    platform = "kuai";
                }
                Double.valueOf(b);
                ((BannerAdImpl)lossObj).ttExpressAd.loss(b, "102", platform);
                AdEventTracker.reportBidding("tt", slotId, ((UnionBannerAd) thisObj).getAdInfo(), lossObj, "third_bidding_loss");
            } else if (thisObj instanceof UnionFeedAd || lossObj instanceof UnionFeedAd) {
                if (thisObj == null) {
                    if (((UnionFeedAd)lossObj).getTtNativeExpressAd() != null) {
                        ((UnionFeedAd)lossObj).getTtNativeExpressAd().loss(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0, "100", "");
                    } else if (((UnionFeedAd)lossObj).getTTFeedAd() != null) {
                        ((UnionFeedAd)lossObj).getTTFeedAd().loss(AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0, "100", "");
                    }
                    AdEventTracker.reportBidding("tt", slotId, null, lossObj, "third_bidding_loss");
                    return;
                }
                // The loser gets the loss through whichever of its express or feed ads is
                // non-null, checked in that order. If both are null, only the report is sent.
                double b = Double.parseDouble(((UnionFeedAd) thisObj).getAdInfo().cpm) * 100.0;
                String platform = "";
                if ("gdt".equals(((UnionFeedAd) thisObj).getAdInfo().source)) {
                    platform = "ylh";
                } else if ("ks".equals(((UnionFeedAd) thisObj).getAdInfo().source)) {
                    platform = "kuai";
                }
                Double.valueOf(b);
                if (((UnionFeedAd)lossObj).getTtNativeExpressAd() != null) {
                    ((UnionFeedAd)lossObj).getTtNativeExpressAd().loss(b, "102", platform);
                } else if (((UnionFeedAd)lossObj).getTTFeedAd() != null) {
                    ((UnionFeedAd)lossObj).getTTFeedAd().loss(b, "102", platform);
                }
                AdEventTracker.reportBidding("tt", slotId, ((UnionFeedAd) thisObj).getAdInfo(), lossObj, "third_bidding_loss");
            } else if (thisObj instanceof UnionFullScreenVideoAd || lossObj instanceof UnionFullScreenVideoAd) {
                // The loss price is the larger of AdCacheUtils.getPrice times 100 and the winner's
                // cpm times 100, falling back to the average cpm when the result is 0 or less. For
                // example, a cached price of 4.0 against a winner at "3.5" keeps 400.0.
                AdInfo winAdInfo = null;
                double winCpm = AdCacheUtils.getPrice() * 100.0;
                String platform = "";
                if (thisObj != null && ((UnionFullScreenVideoAd) thisObj).getAdInfo() != null) {
                    winAdInfo = ((UnionFullScreenVideoAd) thisObj).getAdInfo();
                    // 取默认cpm与竞胜方cpm中较大者
                    if (winCpm < Double.parseDouble(winAdInfo.cpm) * 100.0) {
                        winCpm = Double.parseDouble(winAdInfo.cpm) * 100.0;
                    }
                    if ("gdt".equals(winAdInfo.source)) {
                        platform = "ylh";
                    } else if ("ks".equals(winAdInfo.source)) {
                        platform = "kuai";
                    }
                }
                if (winCpm <= 0.0) {
                    winCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }
                Double.valueOf(winCpm);
                if (((FullScreenVideoAdWrapper)lossObj).ttFullScreenAd != null) {
                    ((FullScreenVideoAdWrapper)lossObj).ttFullScreenAd.loss(winCpm, "102", platform);
                } else if (((FullScreenVideoAdWrapper)lossObj).ttFeedAd != null) {
                    ((FullScreenVideoAdWrapper)lossObj).ttFeedAd.loss(winCpm, "102", platform);
                } else if (((FullScreenVideoAdWrapper)lossObj).ttSplashAd != null) {
                    ((FullScreenVideoAdWrapper)lossObj).ttSplashAd.loss(winCpm, "102", platform);
                }
                // Without a winner AdInfo, a fresh AdInfo is reported whose cpm is the loss price
                // over 100, so 400.0 becomes "4.0".
                if (winAdInfo == null) {
                    winAdInfo = new AdInfo();
                    winAdInfo.cpm = "" + winCpm / 100.0;
                }
                AdEventTracker.reportBidding("tt", slotId, winAdInfo, lossObj, "third_bidding_loss");
            }
        } catch (Exception e) {
            e.getMessage();
            AdEventTracker.trackBiddingError("tt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * 安装头条应用
     * @param pkgName
     */
    public static void handleInstalledApp(Context context, String pkgName) {
        try {
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }

            // Download info is looked up under "tt_download_" followed by the package name, so
            // package "a.b" uses the key "tt_download_a.b". A missing or empty map ends the method
            // without calling the library.
            String key = "tt_download_".concat(String.valueOf(pkgName));
            HashMap<String, String> downloadInfo = SharedPreferencesHelper.getInstance(context).getHashMap(key);
            if (downloadInfo == null || downloadInfo.isEmpty()) {
                new StringBuilder("\u5b89\u88c5\u5934\u6761\u5e94\u7528\u5931\u8d25\uff1a\u672a\u627e\u5230\u5305\u540d ").append(pkgName).append(" \u7684\u4e0b\u8f7d\u4fe1\u606f");
                return;
            }

            new StringBuilder("\u5b89\u88c5\u5934\u6761\u5e94\u7528\uff1a").append(pkgName).append(" \u4e0b\u8f7d\u4fe1\u606f\uff1a").append(downloadInfo.toString());

            Bundle bundle = new Bundle();
            String eventIdStr = downloadInfo.get("event_id");
            // A missing or non-numeric event_id is sent as 0. event_token is passed as stored,
            // which may be null when the key is absent.
            int eventId = 0;
            if (eventIdStr != null) {
                try {
                    eventId = Integer.parseInt(eventIdStr);
                } catch (Exception ignored) {
                }
            }
            String eventToken = downloadInfo.get("event_token");
            // The event type is always 101, and the same values go to both handleEvent and
            // reportInstall.
            int uiButtonType = 101;

            bundle.putInt("event_id", eventId);
            bundle.putInt("event_type", uiButtonType);
            bundle.putString("package_name", pkgName);
            bundle.putString("event_token", eventToken);

            // The library receives the install event first. The install report follows only if
            // handleEvent returns without throwing, since any exception jumps to the catch below.
            TTAdSdk.getAdManager().handleEvent(bundle);

            // 上报安装事件
            AdEventTracker.reportInstall("tt", pkgName, eventId, uiButtonType, eventToken);
        } catch (Exception e) {
            new StringBuilder("\u5b89\u88c5\u5934\u6761\u5e94\u7528\u5f02\u5e38\uff1a").append(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * 消费已安装应用对应的广告信息
     * @param pkgName
     * @return
     */
    public static boolean consumeInstalledApk(String pkgName, int onlineStatus) {
        // A null or empty map returns false without lookup. Each entry can be consumed once,
        // because remove takes it out before the cache-removed report.
        if (installedApks != null && !installedApks.isEmpty()) {
            new StringBuilder("tt installedApks.size=").append(installedApks.size());
            AdInfo adInfo = installedApks.remove(pkgName);
            if (adInfo != null) {
                AdEventTracker.reportCacheRemoved(adInfo, onlineStatus);
                return true;
            }
        }
        return false;
    }

    /**
     * 缓存下载apk
     * @param pkgName
     * @param adInfo
     */
    public static void cacheInstalledApk(String pkgName, AdInfo adInfo) {
        // An empty package name or null AdInfo is ignored. The map is created on first use, and a
        // later call for the same package replaces the stored AdInfo.
        if (!TextUtils.isEmpty(pkgName) && adInfo != null) {
            if (installedApks == null) {
                installedApks = new HashMap<>();
            }
            installedApks.put(pkgName, adInfo);
        }
    }

    private static String getAppName(Context context) {
        String appName = "";
        try {
            // getApplicationLabel returns a CharSequence. A label that is not a String fails the
            // cast, and like any other failure here it leaves the name as the empty string.
            appName = (String) context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        } catch (Exception ignored) {}
        return appName;
    }
}
