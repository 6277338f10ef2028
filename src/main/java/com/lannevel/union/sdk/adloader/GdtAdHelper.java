/*
 * Loads, shows and settles auction prices for GDT SDK ads on behalf of the union ad layer. The ad
 * kinds are banner, interstitial, reward video, self-rendered and template feed, draw video,
 * splash and full-screen variants. Each load method checks its UnionAdSlot, reports the request,
 * builds a GDT ad object with an anonymous listener and starts the load. That listener turns a
 * loaded ad into an AdInfo, reports it through AdEventTracker and passes a wrapper to the caller's
 * listener or, in bidding mode, to the AdLoader. Failures either go back to the loader through
 * loadAd("gdt") or reach the listener's onError. Show methods display a loaded object or report a
 * show failure, and reportBiddingLoss and reportBiddingWin send price notices to the SDK after an
 * auction. Static state is shared by every call: the started app id, showTime for open-to-close
 * durations, the last NativeUnifiedAD, the apk manager and current apk, and a weak map of clicked
 * ads keyed by package name.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.base.AdConstant;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.tracker.ReportHandler;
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
import com.lannevel.union.sdk.hz.ActivePkgTracker;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.adloader2.AdCloseChecker;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.adloader2.AdErrorReporter;
import com.lannevel.union.sdk.adloader2.BiddingPriceCalculator;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.BannerAdImpl;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.drawvideo.InteractionAdImpl;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdListener;
import com.lannevel.union.sdk.drawvideo.SplashAdWrapper;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.lannevel.union.sdk.utils.ExtraParamsUtils;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.utils.ViewUtils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.dfa.GDTApk;
import com.qq.e.ads.dfa.GDTApkManager;
import com.qq.e.ads.dfa.IGDTApkListener;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.ServerSideVerificationOptions;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.ads.splash.SplashADZoomOutListener;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.managers.setting.GlobalSetting;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Holds only static members, so every method is called on the class itself and they all share the
 * static fields declared throughout the body.
 */
public final class GdtAdHelper {
    /**
     * Last app id the SDK started with. It is written only in onStartSuccess and compared in
     * initSdk. It is also passed to ExtraParamsUtils as reward custom data, where it is still null
     * if no start has succeeded yet.
     */
    private static String appId;
    /**
     * Becomes true only when the SDK reports a successful start. A failed start, or one still
     * pending, leaves it false.
     */
    private static boolean sdkInitialized = false;
    /**
     * Created lazily by cacheAdInfo. Keys are package names. Because this is a WeakHashMap, an
     * entry may disappear once no other strong reference to its key string remains, so
     * removeCachedAdInfo can find nothing even after a put.
     */
    private static WeakHashMap<String, AdInfo> adInfoCache;

    /**
     * Applies the privacy settings on every call, then starts the SDK only when the id check below
     * passes. The outcome of the start is reported through AdEventTracker.reportInit with 1 for
     * success and 0 for failure. Any exception thrown while configuring is also reported as a
     * failure, with its message.
     */
    public static void initSdk(Context ctx, final String appId) {
        try {
            // When the ADX manager forbids permissions, every collection switch below is set to
            // false. Otherwise every one of them is set to true.
            final boolean isForbidPrem = AdTool.getAdTool().getAdxManager().isForbidPerm();
            final boolean enableReadAppList = !isForbidPrem;
            GlobalSetting.setEnableCollectAppInstallStatus(enableReadAppList);

            // The same map feeds both the privacy-read agreement and the conversion-optimization
            // setting, so each key has the same on or off value in both places.
            Map<String, Boolean> privacyOptions = new HashMap<>();
            privacyOptions.put("mac_address", enableReadAppList);
            privacyOptions.put("android_id", enableReadAppList);
            privacyOptions.put("device_id", enableReadAppList);
            privacyOptions.put("hieib", enableReadAppList);
            privacyOptions.put("cell_id", enableReadAppList);
            privacyOptions.put("mipaddr", enableReadAppList);
            privacyOptions.put("wipaddr", enableReadAppList);

            GlobalSetting.setAgreeReadPrivacyInfo(privacyOptions);

            GlobalSetting.setConvOptimizeInfo(privacyOptions);

            // && binds tighter than ||, so there are two cases. The SDK starts when a non-empty id
            // arrives and no start has succeeded yet, or when a stored id exists and differs from
            // the one passed. Example: after a success with id A, calling again with A skips the
            // start, while calling with B starts again. Both flags are written only in
            // onStartSuccess, so a repeated call made before that callback passes the first test
            // again.
            if (!TextUtils.isEmpty(appId) && !sdkInitialized || !TextUtils.isEmpty(GdtAdHelper.appId) && !GdtAdHelper.appId.equals(appId)) {
                // The parameter appId shadows the static field here, while GdtAdHelper.appId names
                // the stored one.
                GDTAdSdk.initWithoutStart(ctx, appId);
                GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
                    @Override
                    public void onStartSuccess() {
                        // Stored only once the SDK confirms the start, so the check above can tell
                        // a started id from a merely requested one.
                        sdkInitialized = true;
                        GdtAdHelper.appId = appId;
                        Boolean.valueOf(isForbidPrem);
                        AdEventTracker.reportInit("gdt", 1, "");
                    }

                    @Override
                    public void onStartFailed(Exception e) {
                        // getMessage may return null, and it is turned into an empty string for
                        // the report.
                        AdEventTracker.reportInit("gdt", 0, e.getMessage() == null ? "" : e.getMessage());
                    }
                });
            }
        } catch (Exception ex) {
            AdEventTracker.reportInit("gdt", 0, ex.getMessage() == null ? "" : ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Loads one banner through UnifiedBannerView in the current non-ad activity. On receipt the
     * listener builds an AdInfo, attaches it to the BannerAdImpl and passes that to
     * listener.onLoad as a one-item list. Exposure, close and click are then forwarded to the
     * banner's interaction listener and reported. When bidding is false the load is also reported
     * as a preload.
     */
    public static void loadBannerAd(final UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener,
                                    final AdLoader loader, final String requestId, final boolean bidding) {
        // Without a slot there is nothing to request. The caller gets 60001, and the error is
        // tracked under slot id 0.
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT banner广告错误");
            }
            AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            Integer.valueOf(60001);
            return;
        }
        int count = slot.getAdCount();
        slot.getUnitId();
        // The request is reported before any SDK object exists, so it is counted even if building
        // the view throws afterwards.
        AdEventTracker.reportRequest(slot, "gdt");
        // Created before the view so the anonymous listener can capture it. Its bannerView field
        // is filled in only after the UnifiedBannerView constructor returns.
        final BannerAdImpl bannerAd = new BannerAdImpl(slot);
        UnifiedBannerView unifiedBannerView = new UnifiedBannerView(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedBannerADListener() {
            // Set in onADReceive and read by the later exposure, close and click callbacks. Before
            // receipt it is null.
            AdInfo adInfo;

            @Override
            public void onADReceive() {
                // bannerAd.bannerView is assigned before loadAD is called, so the view is in place
                // by the time this callback runs.
                adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), bannerAd.bannerView);
                adInfo.requestId = requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.source = "gdt";

                try {
                    String wf_switch = slot.getWf_switch();
                    // When the wf switch is "2", the price comes from the SDK's bid: the ECPM
                    // divided by 100 and formatted to two places, so ECPM 1234 gives "12.34". For
                    // any other value the slot's configured cpm is used. An exception here stops
                    // the price block but not the rest of the load.
                    if ("2".equals(wf_switch)) {
                        adInfo.ecpm = bannerAd.bannerView.getECPM();
                        adInfo.ecpmLevel = bannerAd.bannerView.getECPMLevel();
                        String cpm = String.format("%.2f", bannerAd.bannerView.getECPM() / 100.0f);
                        // %.2f follows the default locale, which may write a decimal comma. The
                        // replace turns "12,34" into "12.34", so the value still parses with
                        // Double.parseDouble in the bidding reports.
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
                        String a = slot.getUnitId();
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                // These slot values are copied after the price block, so they are set even when
                // reading the ECPM throws.
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                // Time from the slot's fetch start to receipt. It is sent with trackLoad and then
                // reset to 0, so the preload report and later events carry 0.
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;
                // Bidding loads skip the preload report, and only the load itself is tracked.
                if (!bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }

                // setAdInfo runs only when a listener exists. With no listener the banner is
                // loaded and tracked but never handed to anyone.
                if (listener != null) {
                    bannerAd.setAdInfo(adInfo);
                    List<UnionBannerAd> list = new ArrayList<>();
                    list.add(bannerAd);
                    listener.onLoad(list);

                    String cpm = bannerAd.getAdInfo().cpm;
                    String unitId = bannerAd.getAdInfo().unitId;
                    String wfSwitch = bannerAd.getAdInfo().wfSwitch;
                }
            }

            @Override
            public void onADExposure() {
                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdShow();
                }
                AdEventTracker.reportShow(adInfo);
                // The next preload for the slot starts from the exposure callback. A banner that
                // loads but is never shown therefore does not trigger one.
                AdCache.getInstance().preloadBannerWf(slot);
            }

            @Override
            public void onADClosed() {
                AdEventTracker.reportClose(adInfo);
                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdClose();
                }
            }

            @Override
            public void onADClicked() {
                AdEventTracker.reportClick(adInfo);
                if (bannerAd != null && bannerAd.getInteractionListener() != null) {
                    bannerAd.getInteractionListener().onAdClick();
                }
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onNoAD(AdError adError) {

                adError.getErrorMsg();
                adError.getErrorCode();
                int this_hash = hashCode();
                // While the loader is still running, it gets the request back through
                // loadAd("gdt") and the caller's listener hears nothing. Only a finished or absent
                // loader lets the error reach listener.onError. In both cases the error is tracked
                // as 60007 with the SDK code and message.
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("gdt");
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                AdEventTracker.trackError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                int a = adError.getErrorCode();
                String b = adError.getErrorMsg();
            }
        });

        // Assigned before loadAD, so every listener callback can reach the view through bannerAd.
        bannerAd.bannerView = unifiedBannerView;
        bannerAd.bannerView.setRefresh(0);
        bannerAd.bannerView.loadAD();
    }

    /**
     * Loads an interstitial with loadAD. The InteractionAdImpl is handed out only after
     * onRenderSuccess, not on onADReceive. A render failure goes back to the loader or becomes
     * error 60007 for the caller. In bidding mode the error tracking and the preload report are
     * skipped.
     */
    public static void loadInteractionAd(final UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener,
                                         final AdLoader loader, final String requestId, final boolean bidding) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT插屏1.0广告错误");
            }
            // In bidding mode even a missing slot is not tracked, although the caller still gets
            // 60001.
            if (!bidding) {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            Integer.valueOf(60001);
            return;
        }

        AdEventTracker.reportRequest(slot, "gdt");
        final UnionInteractionAd interactionAd = new InteractionAdImpl("gdt");
        final UnifiedInterstitialAD unifiedInterstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                slot.getUnitId(), new UnifiedInterstitialADListener() {
            boolean exposed = false;
            // One flag per listener, so each loaded interstitial caches only its first qualifying
            // click.
            private boolean clicked = false;

            @Override
            public void onADReceive() {
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onNoAD(AdError adError) {
                try {
                    int a = adError.getErrorCode();
                    String b = adError.getErrorMsg();

                    boolean c = bidding;
                    slot.getUnitId();
                    // Errors are tracked only outside bidding. The retry choice matches the
                    // banner: a running loader retries, and otherwise the caller's onError is
                    // called. Anything thrown in this handler is swallowed.
                    if (!bidding) {
                        AdEventTracker.trackError(slot, "gdt", 60007,
                                adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("gdt");
                    } else if (listener != null) {
                        listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception e) {

                }

            }

            @Override
            public void onADOpened() {
                // showTime is a single static field shared with the reward and full-screen
                // listeners. The duration reported on close is the time since whichever of them
                // last opened or showed.
                showTime = System.currentTimeMillis();

                if (interactionAd.getInteractionListener() != null) {
                    // The interstitial's show and click callbacks pass null where a view would go.
                    interactionAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADExposure() {
                AdEventTracker.reportShow(interactionAd.getAdInfo());
            }

            @Override
            public void onADClicked() {
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onAdClick(null);
                }
                // The click is reported on every click. Only the cache step below is limited to
                // the first click.
                AdEventTracker.reportClick(interactionAd.getAdInfo());

                // The first click is reported and cached under pkgName only when cacheOnClick is
                // set. The per-listener clicked flag keeps this to once per ad.
                if (interactionAd.getAdInfo() != null && interactionAd.getAdInfo().cacheOnClick && !clicked) {
                    //曝光点击首次点击曝光
                    AdEventTracker.trackClickReport(interactionAd.getAdInfo());
                    cacheAdInfo(interactionAd.getAdInfo().pkgName, interactionAd.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            @Override
            public void onADClosed() {
                try {
                    if (interactionAd.getInteractionListener() != null) {
                        interactionAd.getInteractionListener().onAdClose();
                    }
                    // Example: opened at 10 000 ms and closed at 25 500 ms gives 15 500 ms, which
                    // is reported as the play duration.
                    long stayedTime = System.currentTimeMillis() - showTime;
                    AdEventTracker.reportPlayDuration(interactionAd.getAdInfo(), stayedTime);
                    AdEventTracker.reportClose(interactionAd.getAdInfo());
                    // After the close, the next interstitial preload for the slot is started
                    // through AdCache. The whole close handler shares one catch, so an exception
                    // skips every step after the point where it was thrown.
                    AdCache.getInstance().preloadInteractionAdWf(slot);
                } catch (Exception ex) {

                }

            }

            @Override
            public void onRenderSuccess() {
                // Built on render success rather than on receipt. The last argument is false here,
                // whereas loadFullScreenAd passes true for the same UnifiedInterstitialAD type.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), interactionAd.getUnifiedInterstitialAD(), false);
                adInfo.requestId = requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                // Unlike the banner, the interstitial also copies screen type, template and
                // express size from the slot, but it copies neither reqCount nor isForce.
                adInfo.screenType = slot.getScreenType();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    String wf_switch = slot.getWf_switch();
                    // Same price rule as the banner, applied to the interstitial's own ECPM. For
                    // example, 850 gives "8.50".
                    if ("2".equals(wf_switch)) {
                        adInfo.ecpm = interactionAd.getUnifiedInterstitialAD().getECPM();
                        adInfo.ecpmLevel = interactionAd.getUnifiedInterstitialAD().getECPMLevel();
                        String cpm = String.format("%.2f", interactionAd.getUnifiedInterstitialAD().getECPM() / 100.0f);
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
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
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();

                // Set on the ad before trackLoad and before listener.onLoad, so the caller and
                // every later callback read the same AdInfo.
                interactionAd.setAdInfo(adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;

                if (!bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }

                if (listener != null) {
                    List<UnionInteractionAd> lists = new ArrayList<>();
                    lists.add(interactionAd);
                    listener.onLoad(lists);
                }
            }

            @Override
            public void onRenderFail() {
                // The caller's interaction listener learns of the failure with a null view, an
                // empty message and code 0. The same loader-or-listener choice as in onNoAD
                // follows.
                if (interactionAd.getInteractionListener() != null) {
                    interactionAd.getInteractionListener().onRenderFail(null, "", 0);
                }
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("gdt");
                } else if (listener != null) {
                    listener.onError(60007, "gdt onRenderFail");
                }
            }
        });
        // Stored on the wrapper before loading, so onRenderSuccess can read the ECPM from it and
        // the show helpers can reach it later.
        interactionAd.setUnifiedInterstitialAD(unifiedInterstitialAD);

        // 设置视频素材加载策略
        unifiedInterstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        // Loads as a regular interstitial, whereas loadFullScreenAd calls loadFullScreenAD on the
        // same type.
        unifiedInterstitialAD.loadAD();
    }

    /**
     * Displays with showFullScreenAD, the full-screen display call of UnifiedInterstitialAD, and
     * makes no validity check first. A null ad is reported as a show failure with no AdInfo.
     */
    public static void showInterstitialAd(UnifiedInterstitialAD unifiedInterstitialAD, Activity activity) {
        if (unifiedInterstitialAD != null) {
            unifiedInterstitialAD.showFullScreenAD(activity);
        } else {
            AdEventTracker.reportShowFail((AdInfo) null, "gdt");
        }
    }

    /**
     * Shows at once when the ad reports itself valid, and otherwise retries once after a delay. A
     * null ad is reported as a show failure using the given AdInfo.
     */
    public static void showInterstitialAdDelayed(final UnifiedInterstitialAD unifiedInterstitialAD, final AdInfo adInfo, final Activity activity) {
        if (unifiedInterstitialAD == null) {
            AdEventTracker.reportShowFail(adInfo, "gdt");
        } else if (unifiedInterstitialAD.isValid()) {
            unifiedInterstitialAD.show(activity);
        } else {
            // 广告尚未就绪时延迟一秒再展示
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        // After the delay the ad is shown without checking isValid again, and any
                        // exception from show is swallowed. The posted runnable keeps the activity
                        // reachable until it runs.
                        unifiedInterstitialAD.show(activity);
                    } catch (Exception e) {

                    }
                }
            }, 1000);
        }
    }

    /**
     * Loads a reward video. An anonymous RewardAdListener owns the holder, a RewardAdHolder that
     * receives the RewardVideoAD just before loadAD. Its callbacks build the AdInfo, reject
     * duplicates in bidding, and deliver the holder to the loader or to the reward listener. They
     * also report show, reward, completion, click and close.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequestConfig adRequestConfig) {
        // Without a config there is neither a listener nor a loader to notify, so the call returns
        // silently.
        if (adRequestConfig == null) {
            return;
        }
        if (slot == null) {
            if (adRequestConfig.rewardListener != null) {
                adRequestConfig.rewardListener.onError(60001, "请求GDT激励视频广告错误");
            }
            // Bidding requests with no slot are not tracked. All other requests without a slot are
            // tracked under slot id 0.
            if (adRequestConfig.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            Integer.valueOf(60001);
            return;
        }

        // In bidding, an existing cache for this unit id stops the request before anything is
        // reported. The loader moves on with loadAd only when shouldRetry returns false. Otherwise
        // the call just returns and nobody is notified.
        if (adRequestConfig.bidding && AdCacheUtils.hasCache(slot.getUnitId())) {
            String str = slot.getUnitId() + "广告位已经存在缓存";
            if (adRequestConfig.loader != null && !adRequestConfig.loader.shouldRetry(60007, str)) {
                adRequestConfig.loader.loadAd("gdt");
                return;
            } else {
                return;
            }
        }

        // The three-argument reportRequest carries the bidding flag, unlike the banner,
        // interstitial and feed loaders.
        AdEventTracker.reportRequest(slot, "gdt", adRequestConfig.bidding);
        slot.getUnitId();
        final RewardAdListener rewardListener = new RewardAdListener() {
            @Override
            public void onADLoad() {
                // holder.rewardAd is assigned before loadAD, so it is already set when this
                // callback runs and it supplies the ECPM below.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), holder.rewardAd);
                adInfo.requestId = adRequestConfig.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String wf_switch = slot.getWf_switch();
                    if ("2".equals(wf_switch)) {
                        adInfo.ecpm = holder.rewardAd.getECPM();
                        adInfo.ecpmLevel = holder.rewardAd.getECPMLevel();
                        String cpm = String.format("%.2f", holder.rewardAd.getECPM() / 100.0f);
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {

                }
                // onlineStatus, reqCount and isForce are copied here, as in the full-screen
                // loaders.
                adInfo.onlineStatus = slot.getAd_online_staus();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                holder.setAdInfo(adInfo);
                // AdCloseChecker decides whether this material repeats for the slot, and only
                // bidding loads act on that answer. For a bidding duplicate the holder is never
                // delivered, and the loader's loadAd runs only when shouldRetry returns false.
                boolean sameAd = AdCloseChecker.isDuplicate(slot.getSlotId(), holder.rewardAd);
                if (adRequestConfig.bidding && sameAd) {
                    AdEventTracker.reportDuplicate(adInfo);
                    String str = "请求GDT激励视频广告成功、存在相同的物料，不做缓存";
                    if (adRequestConfig.loader != null && !adRequestConfig.loader.shouldRetry(60007, str)) {
                        adRequestConfig.loader.loadAd("gdt");
                    }
                } else {
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    if (!adRequestConfig.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }
                    Boolean isPreload = !adRequestConfig.bidding;

                    // Bidding results go to the loader's onResult. Non-bidding results, and
                    // bidding results with no loader, go to the reward listener's onLoad. Example:
                    // bidding true with a null loader sends the holder to rewardListener.onLoad.
                    if (adRequestConfig.loader != null && adRequestConfig.bidding) {
                        adRequestConfig.loader.onResult(holder);
                    } else if (adRequestConfig.rewardListener != null) {
                        adRequestConfig.rewardListener.onLoad(holder);
                    }
                }
            }

            @Override
            public void onVideoCached() {

            }

            @Override
            public void onADShow() {
                // Stamps the shared showTime, from which onADClose measures the stay.
                showTime = System.currentTimeMillis();

                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExpose() {

                if (holder.getAdInfo() != null) {
                    // The holder's cache time is copied into the AdInfo at exposure, so the show
                    // report carries it.
                    holder.getAdInfo().cacheTime = holder.getCacheTime();
                }
                AdEventTracker.reportShow(holder.getAdInfo());
                // Keyboard watching starts here at exposure and stops in onADClose, both through
                // the same SoftKeyboardUtil instance.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (holder.getAdInfo() != null) {
                    ActivePkgTracker.markActive(holder.getAdInfo().pkgName);
                }
            }

            @Override
            public void onReward(Map<String, Object> map) {
                if (holder.getAdInteractionListener() != null) {
                    // The reward amount is 2 when AdCache.rewardDouble is set and 1 otherwise.
                    // Verification is passed as true on every onReward call.
                    holder.getAdInteractionListener().onRewardVerify(true, AdCache.rewardDouble ? 2 : 1, 0, "");
                }
                AdInfo adInfo = holder.getAdInfo();
                // String concatenation turns a missing transId into the text "null" instead of
                // throwing, so trans_id is always put into the report parameters.
                String transId = "" + map.get("transId");
                // A static flag on AdCache that is set here and never cleared anywhere in this
                // class.
                AdCache.rewardVerified = true;
                Map<String, String> params = AdEventTracker.buildReportParams(adInfo);
                params.put("trans_id", transId);
                ReportHandler.onEvent("ad_reward", params);
                // For adStyle 3, the click tip and the full-screen countdown tip are removed once
                // the reward arrives.
                if (adInfo != null && adInfo.adStyle == 3) {
                    ViewUtils.removeClickViewTips();
                    ViewUtils.removeFullCountdownViewTips();
                }
            }

            @Override
            public void onVideoComplete() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoComplete();
                }
                // Completion goes to the interaction listener before it is reported.
                AdEventTracker.reportVideoComplete(holder.getAdInfo());
            }

            @Override
            public void onADClick() {
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventTracker.reportClick(holder.getAdInfo());

                // clicked is not declared in this anonymous class, so it comes from
                // RewardAdListener. As in the other listeners, it limits the cache step to the
                // first click.
                if (holder.getAdInfo() != null && holder.getAdInfo().cacheOnClick && !clicked) {
                    //曝光点击首次点击曝光
                    AdEventTracker.trackClickReport(holder.getAdInfo());
                    cacheAdInfo(holder.getAdInfo().pkgName, holder.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADClose() {
                try {
                    // Runs before the close and duration reports. The whole block shares one
                    // catch, so if the dialog throws, those reports, the preload and the keyboard
                    // stop are all skipped.
                    FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                    AdEventTracker.reportClose(holder.getAdInfo());
                    long stayedTime = System.currentTimeMillis() - showTime;
                    AdEventTracker.reportPlayDuration(holder.getAdInfo(), stayedTime);
                    Long.valueOf(slot.getSlotId());

                    // Starts the next preload from the AdInfo of the ad that just closed.
                    AdSlotDispatcher.preloadAds(holder.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(AdError adError) {

                slot.getUnitId();
                int a = adError.getErrorCode();
                String b = adError.getErrorMsg();

                // Outside bidding the error is tracked as 60007, while reportAdError runs in both
                // modes. When a loader is present it takes over completely: it retries through
                // loadAd only when shouldRetry is false, and the reward listener is not told. Only
                // without a loader does the listener get onError.
                if (adRequestConfig.bidding) {
                    String msg = adError.getErrorCode() + ":" + adError.getErrorMsg();
                } else {
                    AdEventTracker.trackError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                AdEventTracker.reportAdError(slot, "gdt", adError.getErrorCode(), adError.getErrorMsg());
                if (adRequestConfig.loader != null) {
                    if (!adRequestConfig.loader.shouldRetry(adError.getErrorCode(), adError.getErrorMsg())) {
                        adRequestConfig.loader.loadAd("gdt");

                    }
                } else if (adRequestConfig.rewardListener != null) {
                    adRequestConfig.rewardListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
            }
        };
        // Built in the current non-ad activity. The listener is passed in now, but its holder
        // receives the ad only after construction.
        RewardVideoAD rewardVideoAD = new RewardVideoAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                slot.getUnitId(), rewardListener);

        //激励视频向服务端传递参数
        try {
            // Server-side verification sends the device id as the user id, and ExtraParamsUtils'
            // params as custom data, built from the static appId and the slot. If building them
            // throws, the ad loads without these options.
            String uId = GlobalConfig.getDeviceId(AdTool.getAdTool().getContext());
            ServerSideVerificationOptions options = new ServerSideVerificationOptions
                    .Builder()
                    .setUserId(uId)
                    .setCustomData(ExtraParamsUtils.getExtraParams(appId, slot))
                    .build();
            rewardVideoAD.setServerSideVerificationOptions(options);
        } catch (Exception e) {

        }

        // Must come before loadAD, because onADLoad reads holder.rewardAd for the AdInfo and the
        // ECPM.
        rewardListener.holder.rewardAd = rewardVideoAD;
        rewardVideoAD.loadAD();
    }

    /**
     * Loads self-rendered feed ads with NativeUnifiedAD, asking for slot.getAdCount() items. Each
     * returned item gets its own FeedAdWrapper and AdInfo, and the whole list is delivered in one
     * onLoad call. There is no bidding branch for delivery; bidding only changes how a duplicate
     * is handled.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener,
                                  final AdLoader loader, final String requestId, final boolean bidding) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            Integer.valueOf(60001);
            return;
        }

        int count = slot.getAdCount();

        float expressViewWidth = slot.getExpressViewWidth();

        AdEventTracker.reportRequest(slot, "gdt");

        // The new NativeUnifiedAD replaces the static nativeUnifiedAd, which loadDrawVideoAd also
        // writes, so only the most recent one stays referenced by this class.
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new NativeADUnifiedListener() {
            // Overwritten for each item in the loop, so after the loop it refers to the last
            // wrapper.
            private FeedAdWrapper feedAd;

            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty result goes straight to the caller as -1 and is tracked as 60008.
                // Unlike onNoAD, the loader is not consulted.
                if (list == null || list.size() == 0) {
                    if (listener != null) {
                        listener.onError(-1, "请求GDT信息流广告无返回数据");
                    }
                    AdEventTracker.trackError(slot.getSlotId(), "gdt", 60008, "");
                    return;
                }
                List<UnionFeedAd> nativeExpressAdViewList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {

                    // Each item's wrapper is built with the slot, unlike the template feed
                    // wrapper, which takes only the view.
                    feedAd = new FeedAdWrapper(list.get(i), slot);
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i));
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        String wf_switch = slot.getWf_switch();
                        if ("2".equals(wf_switch)) {
                            // With wf switch "2", the price comes from this item's own ECPM, so
                            // items in one load can carry different cpm values.
                            adInfo.ecpm = feedAd.getGdtFeedAd().getECPM();
                            adInfo.ecpmLevel = feedAd.getGdtFeedAd().getECPMLevel();
                            String cpm = String.format("%.2f", feedAd.getGdtFeedAd().getECPM() / 100.0f);
                            cpm = cpm.replace(",", ".");
                            adInfo.cpm = cpm;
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

                    feedAd.setAdInfo(adInfo);
                    boolean sameAd = AdCloseChecker.isDuplicate(slot.getSlotId(), list.get(i));
                    // A duplicate in bidding ends the whole callback. Items wrapped earlier in the
                    // loop are dropped and listener.onLoad is never called. Example: with three
                    // items where the second repeats, none of them reach the caller.
                    if (bidding && sameAd) {
                        AdEventTracker.reportDuplicate(adInfo);
                        String str = "请求GDT自渲染广告成功、存在相同的物料，不做缓存";
                        if (loader != null && !loader.shouldRetry(60007, str)) {
                            loader.loadAd("gdt");
                        }
                        return;
                    }
                    // Wrappers are collected only when a listener exists, but each load is tracked
                    // either way.
                    if (listener != null) {
                        nativeExpressAdViewList.add(feedAd);
                    }
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    feedAd.toString();
                }
                if (listener != null) {
                    listener.onLoad(nativeExpressAdViewList);
                }
            }

            @Override
            public void onNoAD(AdError error) {

                slot.getSlotId();
                error.getErrorCode();
                error.getErrorMsg();
                // This path reports through AdErrorReporter as well as through trackError, and
                // both happen whatever the loader does.
                AdErrorReporter.reportError(slot, error.getErrorCode(), error.getErrorMsg(), "gdt");
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("gdt");
                } else if (listener != null) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
                AdEventTracker.trackError(slot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                int a = error.getErrorCode();
                String b = error.getErrorMsg();
            }
        });
        nativeUnifiedAd.loadData(slot.getAdCount());
    }

    /**
     * Shared by the interstitial, reward and full-screen listeners. Each open or show callback
     * overwrites it, and each close subtracts it from the current time. It starts at 0.
     */
    private static long showTime = 0;
    /**
     * Holds the most recent NativeUnifiedAD started by loadFeedAd or loadDrawVideoAd, and each of
     * those calls replaces the previous one.
     */
    private static NativeUnifiedAD nativeUnifiedAd;

    /**
     * Loads draw video ads through NativeUnifiedAD. Each item becomes a UnionDrawVideoAdImpl
     * carrying its title, video duration, layout values and the slot's configured cpm. Unlike the
     * other loaders, no ECPM is read from the SDK here, and bidding only suppresses error
     * tracking.
     */
    public static void loadDrawVideoAd(final UnionAdSlot adSlot, final AdLoader loader, final UnionDrawVideoAd
            .UnionDrawVideoAdListener listener, final String requestId, final boolean bidding) {
        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT draw广告错误");
            }
            AdEventTracker.trackError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            Integer.valueOf(60001);
            return;
        }

        int count = adSlot.getAdCount();

        AdEventTracker.reportRequest(adSlot, "gdt");
        nativeUnifiedAd = new NativeUnifiedAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new NativeADUnifiedListener() {
            @Override
            public void onADLoaded(List<NativeUnifiedADData> list) {
                // An empty list is handled like a no-ad error: a running loader retries, and
                // otherwise the caller gets -1. Tracking as 60008 is skipped in bidding.
                if (list == null || list.size() == 0) {
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("gdt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求GDT draw广告无返回数据");
                    }
                    if (!bidding) {
                        AdEventTracker.trackError(adSlot.getSlotId(), "gdt", 60008, "");
                    }
                    return;
                }

                List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    // The draw AdInfo takes its cpm from the slot only, and no SDK price is read.
                    AdInfo adInfo = AdInfo.create(adSlot.getSlotId(), adSlot.getUnitId(), list.get(i));
                    adInfo.title = list.get(i).getTitle();
                    adInfo.vodTime = list.get(i).getVideoDuration();
                    adInfo.requestId = requestId;
                    adInfo.appInfo = adSlot.getAppInfo();
                    adInfo.webInfo = adSlot.getWebInfo();
                    adInfo.expressViewWidth = adSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = adSlot.getExpressViewHeight();
                    adInfo.screenType = adSlot.getScreenType();
                    adInfo.template = adSlot.getTemplate();
                    adInfo.expressViewWidth = adSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = adSlot.getExpressViewHeight();
                    adInfo.cpm = adSlot.getCpm();
                    adInfo.wfSwitch = adSlot.getWf_switch();
                    adInfo.wfSort = adSlot.getWf_sort();
                    adInfo.validTime = adSlot.getValid_time();
                    // Load time is measured per item from the slot's fetch start, so later items
                    // in the same list can show slightly longer times.
                    adInfo.loadDuration = System.currentTimeMillis() - adSlot.getStartFetchTime();

                    UnionDrawVideoAdImpl unionDrawVideoAd = new UnionDrawVideoAdImpl(list.get(i), adInfo, adSlot.getScene(), adSlot);
                    unionDrawVideoAds.add(unionDrawVideoAd);
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    unionDrawVideoAd.toString();
                }
                if (listener != null) {
                    listener.onLoad(unionDrawVideoAds);
                }
            }

            @Override
            public void onNoAD(AdError error) {
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("gdt");
                } else if (listener != null) {
                    listener.onError(error.getErrorCode(), error.getErrorMsg());
                }
                if (!bidding) {
                    AdEventTracker.trackError(adSlot, "gdt", 60007, error.getErrorCode() + ":" + error.getErrorMsg());
                }
                error.getErrorCode();
                error.getErrorMsg();
            }
        });
        nativeUnifiedAd.loadData(adSlot.getAdCount());
    }

    /**
     * Loads a full-screen interstitial through loadFullScreenAD and delivers a
     * FullScreenVideoAdWrapper. The AdInfo is built in onADReceive, and the render callbacks are
     * left empty. On close, the reward is decided from the time on screen, and the interaction
     * listener is told in a fixed order.
     */
    public static void loadFullScreenAd(final UnionAdSlot slot, final AdRequestConfig adRequestConfig) {
        if (adRequestConfig == null) {
            return;
        }
        if (slot == null) {
            if (adRequestConfig.fullScreenListener != null) {
                adRequestConfig.fullScreenListener.onError(60001, "请求GDT全屏插屏广告错误");
            }
            if (adRequestConfig.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            Integer.valueOf(60001);
            return;
        }
        AdEventTracker.reportRequest(slot, "gdt", adRequestConfig.bidding);
        // The wrapper exists before the SDK object so the listener can capture it.
        // gdtInterstitialAd is assigned after construction and before loadFullScreenAD, and
        // onADReceive reads it from there.
        final FullScreenVideoAdWrapper fullScreenVideoAdWrapper = new FullScreenVideoAdWrapper(null, "gdt");
        UnifiedInterstitialAD interstitialAD = new UnifiedInterstitialAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), slot.getUnitId(), new UnifiedInterstitialADListener() {
            private boolean clicked = false;

            @Override
            public void onADReceive() {
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), fullScreenVideoAdWrapper.gdtInterstitialAd, true);

                adInfo.requestId = adRequestConfig.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String wf_switch = slot.getWf_switch();
                    if ("2".equals(wf_switch)) {
                        // Same price rule as the other loaders. An interstitial ECPM of 1500 gives
                        // "15.00".
                        adInfo.ecpm = fullScreenVideoAdWrapper.gdtInterstitialAd.getECPM();
                        adInfo.ecpmLevel = fullScreenVideoAdWrapper.gdtInterstitialAd.getECPMLevel();
                        String cpm = String.format("%.2f", fullScreenVideoAdWrapper.gdtInterstitialAd.getECPM() / 100.0f);
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                // loadFlag "1" is set by the full-screen interstitial, full-screen feed and
                // full-screen splash loads, and by none of the others.
                adInfo.loadFlag = "1";
                adInfo.onlineStatus = slot.getAd_online_staus();
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                fullScreenVideoAdWrapper.setAdInfo(adInfo);
                boolean sameAd = AdCloseChecker.isDuplicate(slot.getSlotId(), fullScreenVideoAdWrapper.gdtInterstitialAd);
                // A bidding duplicate reaches no listener from the config. The loader is re-run
                // only when shouldRetry returns false.
                if (adRequestConfig.bidding && sameAd) {
                    AdEventTracker.reportDuplicate(adInfo);
                    String str = "请求GDT全屏视频广告成功、存在相同的物料，不做缓存";
                    if (adRequestConfig.loader != null && !adRequestConfig.loader.shouldRetry(60007, str)) {
                        adRequestConfig.loader.loadAd("gdt");
                    }
                } else {
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    if (!adRequestConfig.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }
                    Boolean isPreLoad = !adRequestConfig.bidding;
                    if (adRequestConfig.loader != null && adRequestConfig.bidding) {
                        adRequestConfig.loader.onResult(fullScreenVideoAdWrapper);
                    } else if (adRequestConfig.fullScreenListener != null) {
                        adRequestConfig.fullScreenListener.onLoad(fullScreenVideoAdWrapper);
                    }
                }
            }

            @Override
            public void onVideoCached() {
            }

            @Override
            public void onNoAD(AdError adError) {
                try {
                    int code = adError.getErrorCode();
                    String msg = adError.getErrorMsg();
                    Boolean isBidding = adRequestConfig.bidding;
                    // Works like the reward loader. When a loader is present, only the loader
                    // decides, and fullScreenListener.onError is reached only when no loader was
                    // given.
                    if (adRequestConfig.bidding) {
                        String detail = adError.getErrorCode() + ":" + adError.getErrorMsg();
                    } else {
                        AdEventTracker.trackError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (adRequestConfig.loader != null) {
                        if (!adRequestConfig.loader.shouldRetry(adError.getErrorCode(), adError.getErrorMsg())) {
                            adRequestConfig.loader.loadAd("gdt");
                        }
                    } else if (adRequestConfig.fullScreenListener != null) {
                        adRequestConfig.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onADOpened() {
                showTime = System.currentTimeMillis();

                if (fullScreenVideoAdWrapper != null && fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADExposure() {
                AdEventTracker.reportShow(fullScreenVideoAdWrapper.getAdInfo());
                // Keyboard checks start at exposure and stop at the end of onADClosed.
                SoftKeyboardUtil.getInstance().startCheckKeyboardStatus();
                if (fullScreenVideoAdWrapper.getAdInfo() != null) {
                    ActivePkgTracker.markActive(fullScreenVideoAdWrapper.getAdInfo().pkgName);
                }
            }

            @Override
            public void onADClicked() {
                if (fullScreenVideoAdWrapper != null && fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                    fullScreenVideoAdWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventTracker.reportClick(fullScreenVideoAdWrapper.getAdInfo());

                if (fullScreenVideoAdWrapper.getAdInfo() != null && fullScreenVideoAdWrapper.getAdInfo().cacheOnClick && !clicked) {
                    //曝光点击首次点击曝光
                    AdEventTracker.trackClickReport(fullScreenVideoAdWrapper.getAdInfo());
                    cacheAdInfo(fullScreenVideoAdWrapper.getAdInfo().pkgName, fullScreenVideoAdWrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADLeftApplication() {
            }

            // The close is handled in a fixed order. Video complete, play duration and close are
            // reported first. Then AdCloseChecker.checkReward decides from the stay time whether a
            // reward is tracked. Finally the interaction listener gets onVideoComplete,
            // onRewardVerify with that decision, and onAdClose. Example: with showTime at 1 000
            // and a close at 31 000, checkReward receives 30 000.
            @Override
            public void onADClosed() {
                try {
                    long stayedTime = System.currentTimeMillis() - showTime;
                    // Video completion is reported on every close, whether or not the video played
                    // to its end.
                    AdEventTracker.reportVideoComplete(fullScreenVideoAdWrapper.getAdInfo());
                    AdEventTracker.reportPlayDuration(fullScreenVideoAdWrapper.getAdInfo(), stayedTime);
                    AdEventTracker.reportClose(fullScreenVideoAdWrapper.getAdInfo());

                    boolean verified = AdCloseChecker.checkReward(fullScreenVideoAdWrapper.getAdInfo(), stayedTime);
                    if (verified) {
                        AdEventTracker.trackReward(fullScreenVideoAdWrapper.getAdInfo());
                    }
                    if (fullScreenVideoAdWrapper != null && fullScreenVideoAdWrapper.getAdInteractionListener() != null) {
                        fullScreenVideoAdWrapper.getAdInteractionListener().onVideoComplete();
                        boolean verify = verified;
                        fullScreenVideoAdWrapper.getAdInteractionListener().onRewardVerify(verify, 0, "");
                        fullScreenVideoAdWrapper.getAdInteractionListener().onAdClose();
                    }
                    AdSlotDispatcher.preloadAds(fullScreenVideoAdWrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {
                }
            }

            // Render callbacks are empty for the full-screen interstitial, so delivery depends on
            // onADReceive alone.
            @Override
            public void onRenderSuccess() {

            }

            @Override
            public void onRenderFail() {

            }
        });
        fullScreenVideoAdWrapper.gdtInterstitialAd = interstitialAD;
        interstitialAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        // Full-screen load; showInterstitialAd's showFullScreenAD is the full-screen display call
        // on the same type.
        interstitialAD.loadFullScreenAD();
    }

    /**
     * gdt预加载
     */
    public static void loadApk() {
        // Does nothing when the "gdt" download source is disallowed, or before initApkManager has
        // created the manager.
        if (!DownloadUtils.isSourceAllowed("gdt")) {
            return;
        }
        boolean b1 = apkManager != null;
        if (apkManager != null) {
            apkManager.loadGDTApk();
        }
    }

    /**
     * Last apk announced by the manager, set after the install-status delay in onApkLoad.
     * installApk installs only this apk.
     */
    private static GDTApk currentApk;
    /**
     * Created on the main thread by initApkManager, and null until that posted runnable has run.
     */
    private static GDTApkManager apkManager;
    /**
     * Bound to the main looper, so the runnables posted for apk handling and for delayed
     * interstitial shows run on the UI thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());


    /**
     * Starts an install only for the apk last announced through onApkLoad, and only when the
     * package name matches. Any other name, an empty name, or a missing manager or apk ends the
     * call quietly. A started install is reported with -1 for both numeric fields.
     */
    public static void installApk(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            if (apkManager == null) {
                return;
            }
            if (currentApk == null) {
                return;
            }
            if (!packageName.equals(currentApk.getPackageName())) {
                String cpn = currentApk.getPackageName();
                return;
            }
            currentApk.getPackageName();
            currentApk.getAppName();
            apkManager.startInstall(currentApk);
            AdEventTracker.reportInstall("gdt", packageName, -1, -1, "");
        } catch (Exception e) {
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Package of the last apk that reached the install-listener step. It starts empty, so the
     * first apk with a non-empty package name counts as a change.
     */
    private static String currentPackageName = "";

    /**
     * Builds the payload that is stored in SharedPreferences and passed to the install listener.
     * An exception from any getter stops filling the map, and whatever was put so far is returned.
     * Each call stamps its own download_timestamp, so two calls a moment apart can differ.
     */
    private static HashMap<String, String> buildApkInfoMap(GDTApk apk) {
        HashMap<String, String> map = new HashMap<>();
        try {
            map.put("app_name", apk.getAppName());
            map.put("package_name", apk.getPackageName());
            map.put("app_icon_url", apk.getLogoUrl());
            map.put("app_title", apk.getTitle());
            map.put("app_desc", apk.getDesc());
            map.put("download_timestamp", String.valueOf(System.currentTimeMillis()));
            map.put("download_source", "gdt");
        } catch (Exception e) {
            e.getMessage();
        }
        return map;
    }

    /**
     * Creates the GDTApkManager on the main thread, tied to the given activity. It then calls
     * loadApk from that same runnable, so the manager exists by the time loadApk checks it. Loaded
     * apks are handled in onApkLoad, while errors are read and ignored.
     */
    public static void initApkManager(final Activity activity) {
        try {
            if (!DownloadUtils.isSourceAllowed("gdt")) {
                return;
            }
            // All manager work is posted to the main looper. The catch at the end covers only the
            // check and the post, not the runnable, which runs later.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    apkManager = new GDTApkManager(activity, new IGDTApkListener() {
                        @Override
                        public void onApkLoad(final GDTApk apk) {
                            try {
                                final String pkg = apk.getPackageName();
                                final String appName = apk.getAppName();
                                // The download info is cached at once. Everything else waits for
                                // the delay from getInstalledStatusTime, which postDelayed treats
                                // as milliseconds.
                                PkgInstallUtils.cacheDownloadInfo(pkg, true);
                                long t = AdTool.getAdTool().getAdxManager().getInstalledStatusTime();

                                mainHandler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // currentApk is replaced even for a package already seen,
                                        // so installApk targets the most recent load.
                                        currentApk = apk;
                                        try {
                                            // 存每个包名对应的apk info map
                                            HashMap<String, String> apkInfoMap = buildApkInfoMap(apk);
                                            String key = "gdt_download_" + pkg;
                                            // Each package gets its own SharedPreferences entry
                                            // under "gdt_download_" plus the package name,
                                            // rewritten on every load of that package.
                                            SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).putHashMap(key, apkInfoMap);
                                        } catch (Exception e) {
                                            e.getMessage();
                                        }
                                        // Repeated loads of the same package stop here after the
                                        // stored map is refreshed, so only a new package name
                                        // reaches the install-listener step. Example: apks A, A, B
                                        // reach that step once for A and once for B.
                                        boolean packageChanged = !currentPackageName.equals(pkg);
                                        if (!packageChanged) {
                                            return;
                                        }
                                        currentPackageName = pkg;

                                        try {
                                            boolean isApkInstalled = PkgInstallUtils.isAPKInstalled(apk.getPackageName());
                                            AdUnionTool adTool = AdUnionTool.getAdTool();
                                            // Only an apk that is not yet installed, with an
                                            // AdUnionTool and an install listener present, is
                                            // reported as a download and sent as event 101 with
                                            // the info map.
                                            if (adTool != null && !isApkInstalled) {
                                                InstallCallbackListener listener = adTool.getInstallListener();
                                                if (listener != null) {
                                                    HashMap<String, String> apkInfoMap = buildApkInfoMap(apk);
                                                    apk.getAppName();
                                                    apk.getPackageName();
                                                    AdEventTracker.reportDownload(apkInfoMap, "gdt", apk.getPackageName());
                                                    listener.onAdEvent(101, "gdt", apkInfoMap);
                                                }
                                            }
                                        } catch (Exception ex) {
                                            ex.getMessage();
                                        }
                                    }
                                }, t);
                            } catch (Exception e) {
                                e.getMessage();
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(AdError error) {

                            error.getErrorCode();
                            error.getErrorMsg();
                        }
                    });
                    loadApk();
                }
            });
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Fetches a splash that supports zooming out, working on a clone of the slot. The ad is only
     * fetched here; the SplashAD is stored on the wrapper for a later show call. Both zoom-out
     * support and the zoom-out event are delegated to the caller's listener.
     */
    public static void loadZoomOutSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener,
                                           final AdLoader loader, final String requestId,
                                           final long timeout, final boolean bidding) {
        UnionAdSlot adSlot = null;
        try {
            // A null slot throws here and is caught, so it reaches the same error branch as a
            // failed clone, with code 60001.
            adSlot = slot.clone();
        } catch (Exception e) {

        }

        if (adSlot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT开屏广告错误");
            }
            AdEventTracker.trackError(adSlot == null ? 0 : adSlot.getSlotId(), "gdt", 60001, "");
            Integer.valueOf(60001);
            return;
        }
        AdEventTracker.reportRequest(adSlot, "gdt");

        adSlot.getUnitId();
        Long.valueOf(timeout);

        final UnionAdSlot finalSlot = adSlot;
        final UnionSplashAd splashWrapper = new SplashAdWrapper("gdt");
        // The long timeout is narrowed to int for the SplashAD constructor.
        SplashAD splashAD = new SplashAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSlot.getUnitId(), new SplashADZoomOutListener() {
            private long showStartTime = System.currentTimeMillis();
            private boolean clicked = false;

            @Override
            public void onADDismissed() {
                // Dismissal is tracked and passed to the caller's interaction listener as
                // onAdTimeOver.
                AdEventTracker.trackDismiss(splashWrapper.getAdInfo());

                if (splashWrapper.getInteractionListener() != null) {
                    splashWrapper.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onADPresent() {
                if (splashWrapper.getInteractionListener() != null) {
                    splashWrapper.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onADClicked() {
                if (splashWrapper.getInteractionListener() != null) {
                    splashWrapper.getInteractionListener().onAdClick(null);
                }
                AdEventTracker.reportClick(splashWrapper.getAdInfo());

                if (splashWrapper.getAdInfo() != null && splashWrapper.getAdInfo().cacheOnClick && !clicked) {
                    //曝光点击首次点击曝光
                    AdEventTracker.trackClickReport(splashWrapper.getAdInfo());
                    cacheAdInfo(splashWrapper.getAdInfo().pkgName, splashWrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADTick(long l) {
            }

            @Override
            public void onADExposure() {
                AdEventTracker.reportShow(splashWrapper.getAdInfo());
            }

            @Override
            public void onNoAD(AdError adError) {
                // Bidding skips the tracking. A still-running loader then retries, and only
                // otherwise does the caller get the SDK code with a prefixed message.
                if (bidding) {
                    String msg = "" + adError.getErrorCode() + ":" + adError.getErrorMsg();
                } else {
                    AdEventTracker.trackError(finalSlot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }


                int code = adError.getErrorCode();
                String error = adError.getErrorMsg();
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("gdt");
                    return;
                }
                if (listener != null) {
                    listener.onError(adError.getErrorCode(), "请求GDT开屏广告失败 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(long time) {
                // Built from the SplashAD on the wrapper, which setSplashAd placed there before
                // fetchAdOnly.
                AdInfo adInfo = AdInfo.create(finalSlot.getSlotId(), finalSlot.getUnitId(), splashWrapper.getSplashAD());
                adInfo.requestId = requestId;
                try {
                    String wf_switch = finalSlot.getWf_switch();
                    if ("2".equals(wf_switch)) {
                        adInfo.ecpm = splashWrapper.getSplashAD().getECPM();
                        adInfo.ecpmLevel = splashWrapper.getSplashAD().getECPMLevel();
                        String cpm = String.format("%.2f", splashWrapper.getSplashAD().getECPM() / 100.0f);
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
                    } else {
                        adInfo.cpm = finalSlot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.wfSort = finalSlot.getWf_sort();
                adInfo.wfSwitch = finalSlot.getWf_switch();
                adInfo.appInfo = finalSlot.getAppInfo();
                adInfo.webInfo = finalSlot.getWebInfo();
                adInfo.unitId = finalSlot.getUnitId();
                adInfo.validTime = finalSlot.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - finalSlot.getStartFetchTime();
                splashWrapper.setAdInfo(adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;
                // There is no duplicate check and no bidding branch here: the wrapper always goes
                // to the caller's listener whenever one is present.
                if (listener != null) {
                    listener.onLoad(splashWrapper);
                }
                boolean isPreWf = "2".equals(adInfo.wfSwitch);
                String cpm = adInfo.cpm;
            }

            @Override
            public void onZoomOutPlayFinish() {

            }

            @Override
            public boolean isSupportZoomOut() {
                // With no listener, zoom-out is declined.
                if (listener != null) {
                    return listener.isSupportZoomOut();
                }
                return false;
            }

            @Override
            public void onZoomOut() {
                if (listener != null) {
                    listener.onZoomOut();
                }
            }
        }, (int) timeout);
        splashWrapper.setSplashAd(splashAD);
        splashAD.fetchAdOnly();
    }

    /**
     * Loads one template feed ad for full-screen use through NativeExpressAD and delivers it as a
     * FullScreenVideoAdWrapper, with the first view stored as gdtFeedView. Render results are
     * forwarded to the wrapper's renderListener. Exposure stamps the wrapper's show time, reports
     * a preload outside bidding and a show, and then notifies the interaction listener.
     */
    public static void loadFullScreenFeedAd(UnionAdSlot slot, final AdRequestConfig adRequestConfig) {
        if (adRequestConfig == null) {
            return;
        }
        if (slot == null) {
            if (adRequestConfig.fullScreenListener != null) {
                adRequestConfig.fullScreenListener.onError(60001, "请求GDT全屏信息流广告错误");
            }
            if (adRequestConfig.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            Integer.valueOf(60001);
            return;
        }
        AdEventTracker.reportRequest(slot, "gdt", adRequestConfig.bidding);

        final FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(null, "gdt");
        // A width of 0 falls back to the screen width in dp, taken from the AdUnionTool context.
        float expressViewWidth = slot.getExpressViewWidth() == 0 ? UIUtils.getScreenWidthDp(AdUnionTool.getAdTool().getContext()) : slot.getExpressViewWidth();

        int w, h;
        // Global flags can override the size: full width becomes MATCH_PARENT (-1) and auto height
        // becomes WRAP_CONTENT (-2). Otherwise the floats are truncated to int. Example: width 0
        // on a screen 360 dp wide, both flags off and height 240.7 give ADSize(360, 240).
        w = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) expressViewWidth;
        h = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) slot.getExpressViewHeight();
        String unitId = slot.getUnitId();
        Float expressX = expressViewWidth;
        ADSize adSize = new ADSize(w, h);

        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(),
                adSize, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            private boolean clicked = false;

            @Override
            public void onNoAD(AdError adError) {
                try {
                    int code = adError.getErrorCode();
                    String msg = adError.getErrorMsg();

                    boolean isBidding = adRequestConfig.bidding;
                    // Errors are tracked as 60007 outside bidding. Then, as in the other
                    // config-based loaders, a given loader makes the decision, and the listener
                    // hears only when there is no loader.
                    if (!adRequestConfig.bidding) {
                        AdEventTracker.trackError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                    }
                    if (adRequestConfig.loader != null) {
                        if (!adRequestConfig.loader.shouldRetry(adError.getErrorCode(), adError.getErrorMsg())) {
                            adRequestConfig.loader.loadAd("gdt");
                        }
                    } else if (adRequestConfig.fullScreenListener != null) {
                        adRequestConfig.fullScreenListener.onError(adError.getErrorCode(), adError.getErrorMsg());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (adRequestConfig == null) {
                    return;
                }
                // An empty list is treated like an error. A loader retries with loadAd only when
                // shouldRetry(-1, ...) is false, and otherwise the caller's listener gets -1.
                // 60008 is tracked in every case.
                if (list == null || list.size() == 0) {
                    if (adRequestConfig.loader != null) {
                        String msg = "请求GDT模板信息流广告无返回数据";
                        if (!adRequestConfig.loader.shouldRetry(-1, msg)) {
                            adRequestConfig.loader.loadAd("gdt");
                        }
                    } else if (adRequestConfig.fullScreenListener != null) {
                        adRequestConfig.fullScreenListener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    AdEventTracker.trackError(slot.getSlotId(), "gdt", 60008, "");
                    return;
                }
                // Only the first view is used, which matches the single ad requested by loadAD(1).
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(0), true);
                adInfo.requestId = adRequestConfig.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    String wf_switch = slot.getWf_switch();
                    if ("2".equals(wf_switch)) {
                        adInfo.ecpm = list.get(0).getECPM();
                        adInfo.ecpmLevel = list.get(0).getECPMLevel();
                        String cpm = String.format("%.2f", list.get(0).getECPM() / 100.0f);
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                }
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.loadFlag = "1";
                adInfo.onlineStatus = slot.getAd_online_staus();
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();

                wrapper.setAdInfo(adInfo);
                // The view is stored before the duplicate check, so isDuplicate and the later
                // bidding notices can reach it through the wrapper.
                wrapper.gdtFeedView = list.get(0);
                boolean sameAd = AdCloseChecker.isDuplicate(slot.getSlotId(), wrapper.gdtFeedView);
                if (adRequestConfig.bidding && sameAd) {
                    AdEventTracker.reportDuplicate(adInfo);
                    String str = "请求GDT信息流视频广告成功、存在相同的物料，不做缓存";
                    if (adRequestConfig.loader != null && !adRequestConfig.loader.shouldRetry(60007, str)) {
                        adRequestConfig.loader.loadAd("gdt");
                    }
                } else {
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    if (!adRequestConfig.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }
                    String cpm = adInfo.cpm;
                    if (adRequestConfig.loader != null && adRequestConfig.bidding) {
                        adRequestConfig.loader.onResult(wrapper);
                    } else if (adRequestConfig.fullScreenListener != null) {
                        adRequestConfig.fullScreenListener.onLoad(wrapper);
                    }
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView adView) {
                // Render results are forwarded only to a render listener that was set on the
                // wrapper; without one they are dropped.
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("gdt onRenderFail");
                }
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderSuccess();
                }
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {
                // adShowTime is stamped on the wrapper itself, not in the shared showTime.
                wrapper.adShowTime = System.currentTimeMillis();

                if (wrapper.getAdInfo() != null) {
                    wrapper.getAdInfo().source = "gdt";
                }
                // Outside bidding this loader reports a preload at exposure as well as at load, so
                // a non-bidding ad that is shown reports it twice.
                if (!adRequestConfig.bidding) {
                    AdEventTracker.reportPreload(wrapper.getAdInfo());
                }
                AdEventTracker.reportShow(wrapper.getAdInfo());
                if (wrapper.getAdInfo() != null) {
                    ActivePkgTracker.markActive(wrapper.getAdInfo().pkgName);
                }
                if (wrapper != null && wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked(NativeExpressADView adView) {
                if (wrapper != null && wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventTracker.reportClick(wrapper.getAdInfo());

                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().cacheOnClick && !clicked) {
                    //曝光点击首次点击曝光
                    AdEventTracker.trackClickReport(wrapper.getAdInfo());
                    cacheAdInfo(wrapper.getAdInfo().pkgName, wrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView adView) {
                // Closing only dismisses the feed dialog; there is no close report or listener
                // call here.
                FeedDialogUtils.dismissFeedDialog();
            }

            @Override
            public void onADLeftApplication(NativeExpressADView adView) {
            }
        });
        // Video plays with sound in this loader, while loadFeedExpressAd starts it muted.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayMuted(false)
                .build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Stores an AdInfo under its package name when a cacheOnClick ad is first clicked. Empty keys
     * and null infos are ignored, and a later put for the same package replaces the earlier entry.
     */
    public static void cacheAdInfo(String adKey, AdInfo adInfo) {
        if (TextUtils.isEmpty(adKey) || adInfo == null) {
            return;
        }
        if (adInfoCache == null) {
            adInfoCache = new WeakHashMap<String, AdInfo>();
        }
        adInfoCache.put(adKey, adInfo);
    }


    /**
     * Removes the entry for adKey and returns true only if one existed, reporting that removal
     * once with the given adStyle. A cache that was never created, or is empty, returns false
     * without reporting.
     */
    public static boolean removeCachedAdInfo(String adKey, int adStyle) {

        if (adInfoCache == null || adInfoCache.isEmpty()) {
            return false;
        }
        AdInfo adInfo = adInfoCache.remove(adKey);
        if (adInfo != null) {
            // 记录cache上报一次
            AdEventTracker.reportCacheRemoved(adInfo, adStyle);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Loads template feed ads through NativeExpressAD and wraps each view in a FeedAdWrapper for
     * the caller. The listener keeps the last wrapper and the last AdInfo in its fields. The
     * render, exposure, click and close callbacks use those fields rather than the view they
     * receive.
     */
    public static void loadFeedExpressAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener
            listener, final AdLoader loader, final String requestId, final boolean bidding) {
        if (slot == null) {
            if (listener != null) {
                listener.onError(60001, "请求GDT信息流广告错误");
            }
            AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            Integer.valueOf(60001);
            return;
        }
        int count = slot.getAdCount();
        // Width 0 falls back to 300 here, not to the screen width used by loadFullScreenFeedAd.
        float expressViewWidth = slot.getExpressViewWidth() == 0 ? 300 : slot.getExpressViewWidth();

        AdEventTracker.reportRequest(slot, "gdt");


        int w, h;
        w = AdConstant.isAdFullWidth ? ViewGroup.LayoutParams.MATCH_PARENT : (int) expressViewWidth;
        h = AdConstant.isAdAutoHeight ? ViewGroup.LayoutParams.WRAP_CONTENT : (int) slot.getExpressViewHeight();
        ADSize adSize = new ADSize(w, h);
        NativeExpressAD nativeExpressAD = new NativeExpressAD(UnionActivityUtils.getInstance().getCurrentNotAdActivity(), adSize, slot.getUnitId(), new NativeExpressAD.NativeExpressADListener() {
            private FeedAdWrapper feedAd;
            private AdInfo adInfo;
            private boolean clicked = false;

            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                // Empty results follow the onNoAD rule, retrying through a running loader or else
                // sending -1 to the caller. They are tracked as 60008 even in bidding.
                if (list == null || list.size() == 0) {
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("gdt");
                    } else if (listener != null) {
                        listener.onError(-1, "请求GDT模板信息流广告无返回数据");
                    }
                    AdEventTracker.trackError(slot.getSlotId(), "gdt", 60008, "");
                    return;
                }
                List<UnionFeedAd> nativeExpressAdViewList = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    feedAd = new FeedAdWrapper(list.get(i));
                    // The false flag matches the interstitial load, while the full-screen feed
                    // passes true.
                    adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), list.get(i), false);
                    adInfo.requestId = requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        String wf_switch = slot.getWf_switch();
                        if ("2".equals(wf_switch)) {
                            // The price is read from the wrapper's template view, which is the
                            // item just wrapped.
                            adInfo.ecpm = feedAd.getGdtExpressFeedAd().getECPM();
                            adInfo.ecpmLevel = feedAd.getGdtExpressFeedAd().getECPMLevel();
                            String cpm = String.format("%.2f", feedAd.getGdtExpressFeedAd().getECPM() / 100.0f);
                            cpm = cpm.replace(",", ".");
                            adInfo.cpm = cpm;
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

                    // Without a listener the wrapper never receives its AdInfo, though the adInfo
                    // field used by the later callbacks is still set.
                    if (listener != null) {
                        feedAd.setAdInfo(adInfo);
                        nativeExpressAdViewList.add(feedAd);
                    }
                    AdEventTracker.trackLoad(adInfo);
                    feedAd.toString();
                }
                if (listener != null) {
                    listener.onLoad(nativeExpressAdViewList);
                }
            }

            @Override
            public void onRenderFail(NativeExpressADView nativeExpressADView) {
            }

            @Override
            public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
                // Rebinds the held AdInfo to the rendered view and then copies the slot values
                // again, as onADLoaded did. The result replaces the adInfo field that exposure and
                // click use.
                adInfo = AdInfo.bindExpressView(adInfo, nativeExpressADView);
                adInfo.requestId = requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.template = slot.getTemplate();
                adInfo.expressViewWidth = slot.getExpressViewWidth();
                adInfo.expressViewHeight = slot.getExpressViewHeight();
                try {
                    String wf_switch = slot.getWf_switch();
                    if ("2".equals(wf_switch)) {
                        adInfo.ecpm = feedAd.getGdtExpressFeedAd().getECPM();
                        adInfo.ecpmLevel = feedAd.getGdtExpressFeedAd().getECPMLevel();
                        String cpm = String.format("%.2f", feedAd.getGdtExpressFeedAd().getECPM() / 100.0f);
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
            }

            @Override
            public void onADExposure(NativeExpressADView nativeExpressADView) {

                // The interaction listener receives the view that was exposed, while the reports
                // use the adInfo field.
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdShow(nativeExpressADView);
                }
                if (adInfo != null) {
                    adInfo.source = "gdt";
                }
                // Outside bidding, this loader reports the preload at exposure rather than at
                // load.
                if (!bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }
                AdEventTracker.reportShow(adInfo);
                // Each exposure starts the next feed preload for the slot.
                AdCache.getInstance().preloadFeedWf(slot);
            }

            @Override
            public void onNoAD(AdError adError) {
                adError.getErrorMsg();
                adError.getErrorCode();
                // Errors go to AdErrorReporter first, in bidding too, while trackError is skipped
                // in bidding.
                AdErrorReporter.reportError(slot, adError.getErrorCode(), adError.getErrorMsg(), "gdt");
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("gdt");
                } else if (listener != null) {
                    listener.onError(adError.getErrorCode(), adError.getErrorMsg());
                }
                if (!bidding) {
                    AdEventTracker.trackError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                int a = adError.getErrorCode();
                String b = adError.getErrorMsg();
            }

            @Override
            public void onADClicked(NativeExpressADView nativeExpressADView) {
                if (feedAd != null && feedAd.getInteractionListener() != null) {
                    feedAd.getInteractionListener().onAdClick(nativeExpressADView);
                }
                AdEventTracker.reportClick(adInfo);

                if (adInfo != null && adInfo.cacheOnClick && !clicked) {
                    //曝光点击首次点击曝光
                    AdEventTracker.trackClickReport(adInfo);
                    cacheAdInfo(adInfo.pkgName, adInfo);
                    clicked = true;
                }
            }

            @Override
            public void onADClosed(NativeExpressADView nativeExpressADView) {

                // After the feed dialog is dismissed, closing is passed on to the wrapper's
                // dislike callback as a selection of 1 with empty text and true.
                FeedDialogUtils.dismissFeedDialog();
                if (feedAd != null && feedAd.getDislikeCallback() != null) {
                    feedAd.getDislikeCallback().onSelected(1, "", true);
                }
            }

            @Override
            public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

            }
        });
        // Template feed video autoplays muted, with autoplay policy 0.
        nativeExpressAD.setVideoOption(new VideoOption.Builder()
                .setAutoPlayPolicy(0)
                .setAutoPlayMuted(true)
                .build());
        nativeExpressAD.loadAD(1);
    }

    /**
     * Fetches a full-screen splash with fetchFullScreenAdOnly and delivers a
     * FullScreenVideoAdWrapper that holds it as gdtSplashAd. Its timeout comes from the ADX
     * manager, not from the caller. On dismissal it reports the close and the stay time and tells
     * the interaction listener the ad closed with a verified reward. It also signals the render
     * listener through onRenderFail and starts the next preload.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final AdRequestConfig adRequestConfig) {
        if (adRequestConfig == null) {
            return;
        }
        if (slot == null) {
            if (adRequestConfig.fullScreenListener != null) {
                adRequestConfig.fullScreenListener.onError(60001, "请求GDT全屏开屏广告错误");
            }
            if (adRequestConfig.bidding) {
                if (slot != null) {
                    slot.getSlotId();
                }
            } else {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "gdt", 60001, "");
            }
            Integer.valueOf(60001);
            return;
        }
        // The ADX timeout is narrowed to int for the SplashAD constructor.
        int timeOut = (int) AdTool.getAdTool().getAdxManager().getSplashTimeout();

        String msg = slot.getSlotId() + " unitId:" + slot.getUnitId();

        AdEventTracker.reportRequest(slot, "gdt", adRequestConfig.bidding);
        final FullScreenVideoAdWrapper splashWrapper = new FullScreenVideoAdWrapper(null, "gdt");
        // Built in the current activity, whereas the other loaders use the current non-ad
        // activity.
        splashWrapper.gdtSplashAd = new SplashAD(UnionActivityUtils.getInstance().getCurrentActivity(), slot.getUnitId(), new SplashADListener() {
            private long showStartTime = 0L;
            private boolean clicked = false;

            @Override
            public void onADDismissed() {
                AdEventTracker.reportClose(splashWrapper.getAdInfo());
                // Stay time counts from onADPresent. If the splash is dismissed without having
                // presented, showStartTime is still 0.
                long stayTime = System.currentTimeMillis() - showStartTime;
                AdEventTracker.reportPlayDuration(splashWrapper.getAdInfo(), stayTime);
                if (splashWrapper.getAdInteractionListener() != null) {
                    splashWrapper.getAdInteractionListener().onAdClose();
                    // Every dismissal reports a verified reward with amount 0 to the interaction
                    // listener, right after onAdClose.
                    splashWrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }

                if (splashWrapper.renderListener != null) {
                    // The render listener is told "gdt onADDismissed" through onRenderFail when
                    // the splash goes away.
                    splashWrapper.renderListener.onRenderFail("gdt onADDismissed");
                }
                // The next preload starts on dismissal.
                AdSlotDispatcher.preloadAds(splashWrapper.getAdInfo());
            }

            @Override
            public void onADPresent() {
                showStartTime = System.currentTimeMillis();

                if (splashWrapper.getAdInteractionListener() != null) {
                    splashWrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onADClicked() {
                if (splashWrapper.getAdInteractionListener() != null) {
                    splashWrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventTracker.reportClick(splashWrapper.getAdInfo());

                if (splashWrapper.getAdInfo() != null && splashWrapper.getAdInfo().cacheOnClick && !clicked) {
                    //曝光点击首次点击曝光
                    AdEventTracker.trackClickReport(splashWrapper.getAdInfo());
                    cacheAdInfo(splashWrapper.getAdInfo().pkgName, splashWrapper.getAdInfo());
                    clicked = true;
                }
            }

            @Override
            public void onADTick(long l) {
                Long.valueOf(l);
            }

            @Override
            public void onADExposure() {
                AdEventTracker.reportShow(splashWrapper.getAdInfo());
            }

            @Override
            public void onNoAD(AdError adError) {
                if (adRequestConfig.bidding) {
                    String str = "" + adError.getErrorCode() + ":" + adError.getErrorMsg();
                } else {
                    AdEventTracker.trackError(slot, "gdt", 60007, adError.getErrorCode() + ":" + adError.getErrorMsg());
                }
                int code = adError.getErrorCode();
                String error = adError.getErrorMsg();
                // Unlike the full-screen interstitial and feed paths, this one checks
                // loader.isFinished rather than shouldRetry. It returns early, so the listener is
                // skipped while the loader is still running.
                if (adRequestConfig.loader != null && !adRequestConfig.loader.isFinished()) {
                    adRequestConfig.loader.loadAd("gdt");
                    return;
                }
                if (adRequestConfig.fullScreenListener != null) {
                    adRequestConfig.fullScreenListener.onError(adError.getErrorCode(), "请求GDT全屏开屏广告失败 " + adError.getErrorMsg());
                }
            }

            @Override
            public void onADLoaded(long l) {

                Long.valueOf(l);
                // Built from the SplashAD just fetched on the wrapper, and the ECPM below comes
                // from the same object.
                AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), splashWrapper.gdtSplashAd);
                adInfo.requestId = adRequestConfig.requestId;
                try {
                    String wf_switch = slot.getWf_switch();
                    if ("2".equals(wf_switch)) {
                        adInfo.ecpm = splashWrapper.gdtSplashAd.getECPM();
                        adInfo.ecpmLevel = splashWrapper.gdtSplashAd.getECPMLevel();
                        String cpm = String.format("%.2f", splashWrapper.gdtSplashAd.getECPM() / 100.0f);
                        cpm = cpm.replace(",", ".");
                        adInfo.cpm = cpm;
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.loadFlag = "1";
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                splashWrapper.setAdInfo(adInfo);
                boolean sameAd = AdCloseChecker.isDuplicate(slot.getSlotId(), splashWrapper.gdtSplashAd);
                // A bidding duplicate is not delivered, and the loader is re-run only when
                // shouldRetry returns false.
                if (adRequestConfig.bidding && sameAd) {
                    AdEventTracker.reportDuplicate(adInfo);
                    String str = "请求GDT开屏视频广告成功、存在相同的物料，不做缓存";
                    if (adRequestConfig.loader != null && !adRequestConfig.loader.shouldRetry(60007, str)) {
                        adRequestConfig.loader.loadAd("gdt");
                    }
                } else {
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0;
                    if (!adRequestConfig.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }
                    boolean isPreWf = "2".equals(adInfo.wfSwitch);
                    String cpm = adInfo.cpm;
                    if (adRequestConfig.loader != null && adRequestConfig.bidding) {
                        adRequestConfig.loader.onResult(splashWrapper);
                    } else if (adRequestConfig.fullScreenListener != null) {
                        adRequestConfig.fullScreenListener.onLoad(splashWrapper);
                    }
                }

            }
        }, timeOut);
        // Fetch only. The SplashAD stays on the wrapper for a later full-screen show.
        splashWrapper.gdtSplashAd.fetchFullScreenAdOnly();
    }

    /**
     * Shows a splash with showAd in the given container, with no validity check first. A null
     * splash is reported as a show failure using the given AdInfo.
     */
    public static void showSplashAdWithInfo(ViewGroup container, SplashAD splashAD, AdInfo adInfo) {
        if (splashAD != null) {
            splashAD.showAd(container);
        } else {
            AdEventTracker.reportShowFail(adInfo, "gdt");
        }
    }

    /**
     * Shows the reward video, after which the listener callbacks set up in loadRewardVideoAd
     * report the show. A null ad is reported as a show failure with the given AdInfo.
     */
    public static void showRewardVideoAd(RewardVideoAD rewardVideoAD, AdInfo adInfo) {
        if (rewardVideoAD != null) {
            rewardVideoAD.showAD();
        } else {
            AdEventTracker.reportShowFail(adInfo, "gdt");
        }
    }

    /**
     * Shows full screen only when the splash is valid. An invalid or null splash is reported as a
     * show failure without an AdInfo, and nothing is displayed.
     */
    public static void showSplashAd(ViewGroup container, SplashAD splashAD) {
        if (splashAD != null && splashAD.isValid()) {
            splashAD.showFullScreenAd(container);
        } else {
            AdEventTracker.reportShowFail((AdInfo) null, "gdt");
        }
    }

    /**
     * Reports a lost auction to the GDT SDK. winAd is the winning ad from any source, and lossAd is
     * this helper's GDT ad that lost. Whichever argument matches an ad type picks the branch, and
     * lossAd is then cast to a concrete wrapper (RewardAdHolder, BannerAdImpl,
     * FullScreenVideoAdWrapper). Any other implementation, a null where a value is read, or an
     * unparsable cpm throws. That is caught below and reported as a bidding error, and no loss
     * notice is sent.
     */
    public static void reportBiddingLoss(long slotId, Object winAd, Object lossAd) {
        try {
            // A reward winner whose AdInfo is null matches neither inner case, so nothing is sent
            // and nothing is reported.
            if (winAd instanceof UnionRewardVideoAd || lossAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    // Example: a winner cpm of "1" with a lowest cpm of 5 gives 500, while a
                    // winner cpm of "12.5" gives 1250.
                    int mes = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winAd).getAdInfo().slotId);
                    // cpm 为 "1" 时以最低价代替
                    double loss = Double.parseDouble("1".equals(((UnionRewardVideoAd) winAd).getAdInfo().cpm)
                            ? String.valueOf(mes) : ((UnionRewardVideoAd) winAd).getAdInfo().cpm) * 100;
                    // The calculator can override the winning price. When it returns a non-empty
                    // source, its price replaces the loss, and lossAd's reportCpm and reportSource
                    // are rewritten. Example: reportCpm 8.5 gives a loss of 850 and reportCpm
                    // "8.5".
                    BiddingReportData reportData = BiddingPriceCalculator.calculateFxsReport("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        loss = reportData.getReportCpm() * 100;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportCpm = "" + loss / 100.0;
                        ((UnionRewardVideoAd) lossAd).getAdInfo().reportSource = reportData.getSource();
                    }
                    Map<String, Object> winValue = new HashMap<>();

                    // The int cast truncates, so 1234.9 becomes 1234.
                    winValue.put("winPrice", (int) loss);
                    winValue.put("lossReason", 1);
                    // adnId is 1 when the winner's source is "gdt" and 2 for any other source.
                    if ("gdt".equals(((UnionRewardVideoAd) winAd).getAdInfo().source)) {
                        winValue.put("adnId", 1);
                    } else {
                        winValue.put("adnId", 2);
                    }
                    ((RewardAdHolder) lossAd).rewardAd.sendLossNotification(winValue);

                    AdEventTracker.reportBidding("gdt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), (UnionRewardVideoAd) lossAd, "third_bidding_loss");
                } else if (winAd == null && lossAd != null) {
                    // 自身未参与竞价时以历史均价上报
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    ((RewardAdHolder) lossAd).rewardAd.sendLossNotification((int) (avgCpm * 100), 1, "");

                    AdEventTracker.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionInteractionAd || lossAd instanceof UnionInteractionAd) {
                // Same structure as the reward branch but without the calculator. adnId goes to
                // the SDK as text, "1" or "2".
                if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionInteractionAd) winAd).getAdInfo().slotId);
                    // The price is truncated after scaling: cpm "3.456" gives 345.6 and then 345.
                    int mes = (int) (Double.parseDouble("1".equals(((UnionInteractionAd) winAd).getAdInfo().cpm)
                            ? String.valueOf(lowestCpm) : ((UnionInteractionAd) winAd).getAdInfo().cpm) * 100);
                    int adnId = 0;
                    if ("gdt".equals(((UnionInteractionAd) winAd).getAdInfo().source)) {
                        adnId = 1;
                    } else {
                        adnId = 2;
                    }

                    ((UnionInteractionAd) lossAd).getUnifiedInterstitialAD().sendLossNotification(
                            mes, 1, adnId + "");

                    AdEventTracker.reportBidding("gdt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");

                } else if (winAd == null && lossAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    ((UnionInteractionAd) lossAd).getUnifiedInterstitialAD().sendLossNotification(
                            (int) (avgCpm * 100), 1, "");
                    AdEventTracker.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionSplashAd || lossAd instanceof UnionSplashAd) {
                // As in the other branches, a winner cpm of "1" is replaced by the lowest cpm, and
                // with no winner the slot's average cpm is sent; both times 100.
                Map<String, Object> lossMap = new HashMap<>();
                // This branch has no inner guards. A null loser, or a loser without an AdInfo,
                // throws and ends in trackBiddingError.
                AdInfo winInfo = winAd != null ? ((UnionSplashAd) winAd).getAdInfo() : null;
                // Example: no winner and an average of 4.2 give 420, while a winner cpm of "9"
                // gives 900.
                double winPrice = (winInfo == null ? AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) : Double.parseDouble("1".equals(winInfo.cpm)
                        ? String.valueOf(AdTool.getAdTool().getAdxManager().getLowestCpm(winInfo.slotId)) : winInfo.cpm)) * 100;
                lossMap.put("lossReason", 1);
                int adnId = 0;
                // adnId is 1 only when the winner is from "gdt" and its cpm is strictly above
                // lossAd's cpm. Equal prices, no winner or any other source give 2.
                if (winInfo != null && "gdt".equals(((UnionSplashAd) winAd).getAdInfo().source)
                        && Double.parseDouble(((UnionSplashAd) winAd).getAdInfo().cpm)
                        > Double.parseDouble(((UnionSplashAd) lossAd).getAdInfo().cpm)) {
                    adnId = 1;
                } else {
                    adnId = 2;
                }
                lossMap.put("adnId", adnId);
                lossMap.put("winPrice", (int) winPrice);
                ((UnionSplashAd) lossAd).getSplashAD().sendLossNotification(lossMap);

                AdEventTracker.reportBidding("gdt", slotId, winInfo, (UnionSplashAd) lossAd, "third_bidding_loss");
            } else if (winAd instanceof UnionBannerAd || lossAd instanceof UnionBannerAd) {
                // The loser must be a BannerAdImpl, because its bannerView receives the notice.
                if (winAd != null && ((UnionBannerAd) winAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionBannerAd) winAd).getAdInfo().slotId);
                    int mes = (int) (Double.parseDouble("1".equals(((UnionBannerAd) winAd).getAdInfo().cpm)
                            ? String.valueOf(lowestCpm) : ((UnionBannerAd) winAd).getAdInfo().cpm) * 100);
                    int adnId = 0;
                    if ("gdt".equals(((UnionBannerAd) winAd).getAdInfo().source)) {
                        adnId = 1;
                    } else {
                        adnId = 2;
                    }

                    ((BannerAdImpl) lossAd).bannerView.sendLossNotification(
                            mes, 1, adnId + "");

                    AdEventTracker.reportBidding("gdt", slotId, ((UnionBannerAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");

                } else if (winAd == null && lossAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    ((BannerAdImpl) lossAd).bannerView.sendLossNotification(
                            (int) (avgCpm * 100), 1, "");
                    AdEventTracker.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionFeedAd || lossAd instanceof UnionFeedAd) {
                if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) winAd).getAdInfo().slotId);
                    int mes = (int) (Double.parseDouble("1".equals(((UnionFeedAd) winAd).getAdInfo().cpm)
                            ? String.valueOf(lowestCpm) : ((UnionFeedAd) winAd).getAdInfo().cpm) * 100);
                    int adnId = 0;
                    if ("gdt".equals(((UnionFeedAd) winAd).getAdInfo().source)) {
                        adnId = 1;
                    } else {
                        adnId = 2;
                    }

                    // Only one notice is sent: to the template view if the wrapper has one,
                    // otherwise to the self-rendered item. With neither, the loss is still
                    // reported.
                    if (((UnionFeedAd) lossAd).getGdtExpressFeedAd() != null) {
                        ((UnionFeedAd) lossAd).getGdtExpressFeedAd().sendLossNotification(mes, 1, adnId + "");
                    } else if (((UnionFeedAd) lossAd).getGdtFeedAd() != null) {
                        ((UnionFeedAd) lossAd).getGdtFeedAd().sendLossNotification(mes, 1, adnId + "");
                    }

                    AdEventTracker.reportBidding("gdt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_loss");

                } else if (winAd == null && lossAd != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    if (((UnionFeedAd) lossAd).getGdtExpressFeedAd() != null) {
                        ((UnionFeedAd) lossAd).getGdtExpressFeedAd().sendLossNotification((int) (avgCpm * 100), 1, "");
                    } else if (((UnionFeedAd) lossAd).getGdtFeedAd() != null) {
                        ((UnionFeedAd) lossAd).getGdtFeedAd().sendLossNotification((int) (avgCpm * 100), 1, "");
                    }
                    AdEventTracker.reportBidding("gdt", slotId, null, lossAd, "third_bidding_loss");
                }
            } else if (winAd instanceof UnionFullScreenVideoAd || lossAd instanceof UnionFullScreenVideoAd) {
                // The price starts from AdCacheUtils' price times 100 rather than from 0.
                // Whichever price results, from the cache or from the winner, is replaced by the
                // slot average when it is 0 or below. Example: a cached price of 0 and an average
                // of 3.5 give 350.
                double originLoss = AdCacheUtils.getPrice() * 100;
                AdInfo biddingInfo = null;
                String adnId = "2";

                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    biddingInfo = ((UnionFullScreenVideoAd) winAd).getAdInfo();
                    int mes = AdTool.getAdTool().getAdxManager().getLowestCpm(biddingInfo.slotId);
                    originLoss = Double.parseDouble(
                            "1".equals(biddingInfo.cpm) ? String.valueOf(mes) : biddingInfo.cpm) * 100;
                    // adnId is a String here, while the splash branch puts an Integer into its
                    // map.
                    adnId = !"gdt".equals(biddingInfo.source) ? "2" : "1";
                }
                // 无有效价格时以历史均价代替
                if (originLoss <= 0) {
                    originLoss = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                }

                Map<String, Object> lossMap = new HashMap<>();
                lossMap.put("winPrice", (int) originLoss);
                lossMap.put("lossReason", 1);
                lossMap.put("adnId", adnId);

                // The first non-null of interstitial, feed view and splash gets the notice,
                // matching whichever load method filled the wrapper.
                if (((FullScreenVideoAdWrapper) lossAd).gdtInterstitialAd != null) {
                    ((FullScreenVideoAdWrapper) lossAd).gdtInterstitialAd.sendLossNotification(lossMap);
                } else if (((FullScreenVideoAdWrapper) lossAd).gdtFeedView != null) {
                    ((FullScreenVideoAdWrapper) lossAd).gdtFeedView.sendLossNotification(lossMap);
                } else if (((FullScreenVideoAdWrapper) lossAd).gdtSplashAd != null) {
                    ((FullScreenVideoAdWrapper) lossAd).gdtSplashAd.sendLossNotification(lossMap);
                }
                // Without a winner, a fresh AdInfo carries the price that was used, divided back,
                // so 350 becomes "3.5".
                if (biddingInfo == null) {
                    biddingInfo = new AdInfo();
                    biddingInfo.cpm = "" + originLoss / 100.0;
                }
                AdEventTracker.reportBidding("gdt", slotId, biddingInfo, lossAd, "third_bidding_loss");
            }
        } catch (Exception e) {
            e.getMessage();

            // getLocalizedMessage may be null and is passed on as it is.
            AdEventTracker.trackBiddingError("gdt", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Reports a won auction to the GDT SDK. winAd is this helper's winning GDT ad, and lossAd is the
     * runner-up. Only the reward branch accepts a runner-up of another type or a null one. Every
     * other branch needs both arguments of the same ad type, or nothing is sent.
     */
    public static void reportBiddingWin(long slotId, Object winAd, Object lossAd) {
        try {
            if (winAd instanceof UnionRewardVideoAd) {
                if (winAd != null && ((UnionRewardVideoAd) winAd).getAdInfo() != null) {
                    Integer.valueOf(((UnionRewardVideoAd) winAd).getAdInfo().ecpm);
                    double winPrice = 0;
                    // The highest loss price is the runner-up's cpm times 100, with "1" replaced
                    // by the lowest cpm. When the calculator returns a non-empty source, its price
                    // wins instead, and lossAd's report fields are rewritten.
                    if (lossAd != null && lossAd instanceof UnionRewardVideoAd) {
                        // Example: a runner-up cpm of "6.2" gives 620, and a cpm of "1" with a
                        // lowest cpm of 4 gives 400.
                        int mes = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) lossAd).getAdInfo().slotId);
                        double lossPrice = Double.parseDouble("1".equals(((UnionRewardVideoAd) lossAd).getAdInfo().cpm)
                                ? String.valueOf(mes) : ((UnionRewardVideoAd) lossAd).getAdInfo().cpm) * 100;
                        BiddingReportData reportData = BiddingPriceCalculator.calculateXsReport("gdt", (UnionRewardVideoAd) winAd, (UnionRewardVideoAd) lossAd);
                        boolean isReport = !TextUtils.isEmpty(reportData.getSource());
                        if (isReport) {
                            lossPrice = reportData.getReportCpm() * 100;
                            ((UnionRewardVideoAd) lossAd).getAdInfo().reportCpm = "" + lossPrice / 100.0;
                            ((UnionRewardVideoAd) lossAd).getAdInfo().reportSource = reportData.getSource();
                        }
                        winPrice = lossPrice;
                    } else {
                        // A missing runner-up, or one that is not a reward ad, falls back to the
                        // slot's average cpm times 100, so 5.25 gives 525.
                        winPrice = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }
                    Map<String, Object> winValue = new HashMap<>();
                    // expectCostPrice is the winner's own SDK ECPM, and highestLossPrice is
                    // truncated to int.
                    winValue.put("expectCostPrice", ((UnionRewardVideoAd) winAd).getAdInfo().ecpm);
                    winValue.put("highestLossPrice", (int) winPrice);
                    ((RewardAdHolder) winAd).rewardAd.sendWinNotification(winValue);
                    // lossAd is passed to the report as given, which may be null or of another
                    // type.
                    AdEventTracker.reportBidding("gdt", slotId, ((UnionRewardVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionInteractionAd && lossAd instanceof UnionInteractionAd) {
                // These branches send only the winner's ECPM, and lossAd is used just for the
                // report.
                if (winAd != null && ((UnionInteractionAd) winAd).getAdInfo() != null) {
                    Integer.valueOf(((UnionInteractionAd) winAd).getAdInfo().ecpm);
                    ((InteractionAdImpl) winAd).getUnifiedInterstitialAD().sendWinNotification(((UnionInteractionAd) winAd).getAdInfo().ecpm);
                    AdEventTracker.reportBidding("gdt", slotId, ((UnionInteractionAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionSplashAd && lossAd instanceof UnionSplashAd) {
                if (winAd != null && ((UnionSplashAd) winAd).getAdInfo() != null) {
                    Integer.valueOf(((UnionSplashAd) winAd).getAdInfo().ecpm);
                    ((UnionSplashAd) winAd).getSplashAD().sendWinNotification(((UnionSplashAd) winAd).getAdInfo().ecpm);
                    AdEventTracker.reportBidding("gdt", slotId, ((UnionSplashAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionBannerAd && lossAd instanceof UnionBannerAd) {
                if (winAd != null && ((UnionBannerAd) winAd).getAdInfo() != null) {
                    Integer.valueOf(((UnionBannerAd) winAd).getAdInfo().ecpm);
                    ((BannerAdImpl) winAd).bannerView.sendWinNotification(((UnionBannerAd) winAd).getAdInfo().ecpm);
                    AdEventTracker.reportBidding("gdt", slotId, ((UnionBannerAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionFeedAd && lossAd instanceof UnionFeedAd) {
                if (winAd != null && ((UnionFeedAd) winAd).getAdInfo() != null) {
                    Integer.valueOf(((UnionFeedAd) winAd).getAdInfo().ecpm);
                    // Unlike the loss notice, both views are notified when both are present.
                    if (((UnionFeedAd) winAd).getGdtExpressFeedAd() != null) {
                        ((UnionFeedAd) winAd).getGdtExpressFeedAd().sendWinNotification(((UnionFeedAd) winAd).getAdInfo().ecpm);
                    }
                    if (((UnionFeedAd) winAd).getGdtFeedAd() != null) {
                        ((UnionFeedAd) winAd).getGdtFeedAd().sendWinNotification(((UnionFeedAd) winAd).getAdInfo().ecpm);
                    }
                    AdEventTracker.reportBidding("gdt", slotId, ((UnionFeedAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            } else if (winAd instanceof UnionFullScreenVideoAd && lossAd instanceof UnionFullScreenVideoAd) {
                if (winAd != null && ((UnionFullScreenVideoAd) winAd).getAdInfo() != null) {
                    Integer.valueOf(((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                    // The interstitial takes the ECPM directly, while the feed view and the splash
                    // take a map with winPrice.
                    if (((FullScreenVideoAdWrapper) winAd).gdtInterstitialAd != null) {
                        ((FullScreenVideoAdWrapper) winAd).gdtInterstitialAd.sendWinNotification(((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                    } else if (((FullScreenVideoAdWrapper) winAd).gdtFeedView != null) {
                        Map<String, Object> winValue = new HashMap<>();
                        winValue.put("winPrice", ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                        ((FullScreenVideoAdWrapper) winAd).gdtFeedView.sendWinNotification(winValue);
                    } else if (((FullScreenVideoAdWrapper) winAd).gdtSplashAd != null) {
                        Map<String, Object> winValue = new HashMap<>();
                        winValue.put("winPrice", ((UnionFullScreenVideoAd) winAd).getAdInfo().ecpm);
                        ((FullScreenVideoAdWrapper) winAd).gdtSplashAd.sendWinNotification(winValue);
                    }
                    AdEventTracker.reportBidding("gdt", slotId, ((UnionFullScreenVideoAd) winAd).getAdInfo(), lossAd, "third_bidding_win");
                }
            }
        } catch (Exception e) {
            // Any exception, a failed cast included, is reported as a bidding error, and no
            // further notice is attempted.
            AdEventTracker.trackBiddingError("gdt", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }
}
