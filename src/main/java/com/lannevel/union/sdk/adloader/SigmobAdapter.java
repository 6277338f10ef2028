/*
 * Connects the Sigmob ad SDK to the union ad layer. initSdk configures and starts the SDK. The
 * load methods build Sigmob requests for interstitial, reward video and splash ads, and the two
 * bidding methods send win and loss notices back to Sigmob. Each load wraps the Sigmob ad object
 * in a union wrapper or holder, stores that object on it, and attaches a listener that fills an
 * AdInfo on success and hands the result either to a bidding AdLoader or to the caller's listener.
 * Later SDK callbacks report events through AdEventTracker and forward them to the wrapper's
 * interaction listener. The shared static initialized flag is set only by the SDK's init-success
 * callback, and the interstitial and reward loads take their fallback path until it is true.
 */
package com.lannevel.union.sdk.adloader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.PackageUtils;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.adloader2.AdCloseChecker;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.adloader2.BiddingPriceCalculator;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.FullScreenVideoAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SplashAdWrapper;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.SoftKeyboardUtil;
import com.sigmob.windad.OnInitializationListener;
import com.sigmob.windad.OnStartListener;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdBiddingLossReason;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindCustomController;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless apart from the initialized flag; every method is static and works on the objects
 * passed in.
 */
public final class SigmobAdapter {
    /**
     * Set to true only in onInitializationSuccess and never reset here. Init completes
     * asynchronously, so an interstitial or reward load issued before that callback arrives takes
     * the not-initialised path and reports 60006.
     */
    static boolean initialized;

    /**
     * Expects appIdAppKey in the form "appId&appKey"; for example, "123&abc" gives appId "123" and
     * appKey "abc". Input that is empty, has no '&', has more than one '&', or has an empty side
     * returns without touching the SDK. Any exception thrown while setting up is reported as a
     * failed init, carrying the exception message or an empty string when the message is null.
     */
    public static void initSdk(Context context, String appIdAppKey) {
        try {
            // Returns when nothing was configured or when a previous init has already reported
            // success.
            if (TextUtils.isEmpty(appIdAppKey) || initialized) return;
            String[] split = appIdAppKey.split("&");
            // String.split drops trailing empty strings, so "123&" gives one part and stops here.
            // "&abc" gives two parts, the first empty, and is stopped by the emptiness check
            // below.
            if (split == null || split.length != 2) return;
            String appId = split[0];
            String appKey = split[1];
            if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) return;
            // A single flag answers every permission question. When the adx manager forbids
            // permissions, the sensor switch and each isCanUse method below return false.
            // Otherwise they all return true.
            boolean canUseAttrs = !AdTool.getAdTool().getAdxManager().isForbidPerm();
            WindAds ads = WindAds.sharedAds();
            ads.setSensorStatus(canUseAttrs);
            WindAdOptions sigmobOptions =
                    new WindAdOptions(appId, appKey);
            // Supplies device data that the Sigmob SDK queries. The identifier getters return
            // GlobalConfig values without checking canUseAttrs themselves; only the isCanUse
            // methods carry that flag.
            sigmobOptions.setCustomController(new WindCustomController() {
                @Override
                public boolean isCanUseLocation() {
                    return canUseAttrs;
                }

                @Override
                public boolean isCanUsePhoneState() {
                    return canUseAttrs;
                }

                @Override
                public String getDevImei() {
                    return GlobalConfig.getImei();
                }

                @Override
                public boolean isCanUseOaid() {
                    return canUseAttrs;
                }

                @Override
                public String getDevOaid() {
                    return GlobalConfig.getOAID();
                }

                @Override
                public boolean isCanUseAndroidId() {
                    return canUseAttrs;
                }

                @Override
                public String getAndroidId() {
                    return GlobalConfig.getAndroidId();
                }

                // No location is ever supplied, whatever isCanUseLocation answers.
                @Override
                public Location getLocation() {
                    return null;
                }

                @Override
                public boolean isCanUseAppList() {
                    return canUseAttrs;
                }

                // Builds a PackageInfo for each package name that PackageUtils returns for this
                // context. The first exception ends the loop, so the SDK receives the packages
                // gathered up to that point. This may be an empty list, but it is not null.
                @Override
                public List<PackageInfo> getInstallPackageInfoList() {
                    final List<PackageInfo> appList = new ArrayList<>();
                    try {
                        for (String packageName : PackageUtils.getInstance().getInstalledPackages(context)) {
                            appList.add(context.getPackageManager().getPackageInfo(packageName, 0));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return appList;
                }

                @Override
                public boolean isCanUseSimOperator() {
                    return canUseAttrs;
                }

                // Neither a SIM operator name nor a code is supplied; both getters return null
                // even when isCanUseSimOperator is true.
                @Override
                public String getDevSimOperatorName() {
                    return null;
                }

                @Override
                public String getDevSimOperatorCode() {
                    return null;
                }


            });
            // The init outcome is reported under source "smb", with 1 for success and 0 plus the
            // SDK's error text for failure. Only the success path sets initialized.
            ads.init(context, sigmobOptions, new OnInitializationListener() {
                @Override
                public void onInitializationSuccess() {
                    initialized = true;
                    AdEventTracker.reportInit("smb", 1, "");
                }

                @Override
                public void onInitializationFail(String error) {
                    AdEventTracker.reportInit("smb", 0, error);
                }
            });

            // start is called straight after init without waiting for the init callback. Its
            // outcome is reported separately through the same reportInit channel, with a fixed
            // prefix on the text.
            ads.start(new OnStartListener() {
                        @Override
                        public void onStartSuccess() {
                            AdEventTracker.reportInit("smb", 1, "Sigmob启动成功");
                        }

                        @Override
                        public void onStartFail(String error) {
                            AdEventTracker.reportInit("smb", 0, "Sigmob启动失败" + error);
                        }
                    }
            );
        } catch (Exception e) {
            // This catch covers the split, the adx manager and GlobalConfig lookups, and the SDK
            // setup calls. The listeners above run later and fall outside this try.
            AdEventTracker.reportInit("smb", 0, e.getMessage() == null ? "" : e.getMessage());
            e.getMessage();
            e.printStackTrace();
        }
    }

    /**
     * Loads one Sigmob interstitial. A null config returns silently. When bidding with a loader,
     * results go to config.loader; otherwise they go to config.fullScreenListener.
     */
    public static void loadInterstitialAd(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        // A running loader moves on to its next source, else the listener gets 60006. The
        // tracker gets 60006 when the SDK is not initialised, and 60001 only for a null slot on
        // an initialised SDK. Bidding mode skips the tracker report.
        if (slot == null || !initialized) {
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("smb");
            } else if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60006, "请求Sigmob全屏新插屏视频广告错误");
            }
            if (!config.bidding) {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "smb", (!initialized) ? 60006 : 60001, "");
            }
            return;
        }
        // The slot's ad count is fixed at 1 before the request is reported.
        slot.setAdCount(1);

        // The request is reported with the bidding flag. Outside bidding, this is matched later by
        // a preload or error report.
        AdEventTracker.reportRequest(slot, "smb", config.bidding);
        // The wrapper is created before the listener so that the callbacks can fill it. It is also
        // the object handed to the loader or listener, and later to reportBiddingWin and
        // reportBiddingLoss.
        final FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(null, "smb");
        WindNewInterstitialAdRequest request = new WindNewInterstitialAdRequest(slot.getUnitId(), null, null);
        final WindNewInterstitialAd interstitialAd = new WindNewInterstitialAd(request);
        interstitialAd.setWindNewInterstitialAdListener(new WindNewInterstitialAdListener() {
            // Per-ad state. showStartTime is set on show and subtracted on close to get play time.
            // cached makes the app click report and the GdtAdHelper caching happen at most once
            // for this ad.
            private long showStartTime = 0;
            private boolean cached;

            @Override
            public void onInterstitialAdLoadSuccess(String s) {
                // The metadata can be null, in which case unionAdId is left null on the AdInfo.
                String adId = interstitialAd.getWindAdMetaData() == null ? null : interstitialAd.getWindAdMetaData().getAdId();
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                // adType 3 is also written by the reward video load; neither splash loader sets
                // it.
                adInfo.adType = 3;
                adInfo.requestId = config.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    // The price comes from Sigmob only when wf_switch is "2". For example, getEcpm
                    // "1234" gives ecpm 1234 and cpm "12.34", which is the value divided by 100
                    // and formatted to two places. The replace turns a locale comma, as in
                    // "12,34", into a dot. A non-integer eCPM such as "12.5" makes parseInt throw,
                    // so ecpm and cpm both stay unset. With any other switch value, the slot's
                    // configured cpm is used.
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.smbInterstitialAd.getEcpm());
                        adInfo.cpm = String.format("%.2f",
                                (Float.parseFloat(wrapper.smbInterstitialAd.getEcpm())) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.unionAdId = adId;
                adInfo.validTime = slot.getValid_time();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                // loadFlag "1" is also set by loadSplashAd. The reward and
                // loadSplashAdWithListener loads leave it unset.
                adInfo.loadFlag = "1";
                adInfo.onlineStatus = slot.getAd_online_staus();
                // Load time is measured from the slot's fetch start, not from this method. For
                // example, a fetch that started at 1000 ms and succeeds at 1450 ms gives 450.
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                // The AdInfo is attached before any report or hand-off, because the show, click
                // and close callbacks read it back through wrapper.getAdInfo().
                wrapper.setAdInfo(adInfo);
                AdEventTracker.trackLoad(adInfo);
                // loadDuration is sent only with the load-success event and is cleared right
                // after. Later events that reuse this AdInfo therefore do not repeat it.
                adInfo.loadDuration = 0;

                // Preload is reported only outside bidding. In bidding, a loader receives the
                // wrapper and fullScreenListener is not told. Without a loader, the listener is
                // told even in bidding.
                if (!config.bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }
                if (config.loader != null && config.bidding) {
                    config.loader.onResult(wrapper);
                    return;
                }
                if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(wrapper);
                }
            }

            @Override
            public void onInterstitialAdPreLoadSuccess(String s) {

            }

            @Override
            public void onInterstitialAdPreLoadFail(String s) {

            }

            @Override
            public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
                // Load errors are tracked as 60007 with the text "code:message", but only outside
                // bidding. With a loader, loadAd("smb") moves on only when shouldRetry returns
                // false; when it returns true, nothing more happens here. Unlike the pre-init
                // guard, isFinished is not checked. Without a loader, the listener gets Sigmob's
                // own error code. Any exception raised while reporting is swallowed.
                try {
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }
                    if (config.loader != null) {
                        if (!config.loader.shouldRetry(windAdError.getErrorCode(), windAdError.getMessage())) {
                            config.loader.loadAd("smb");
                        }
                    } else {
                        if (config.fullScreenListener != null) {
                            config.fullScreenListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                        }
                    }
                    windAdError.getErrorCode();
                    windAdError.getMessage();
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialAdShow(String s) {
                // The play clock starts here and is read in onInterstitialAdClosed.
                showStartTime = System.currentTimeMillis();
                AdEventTracker.reportShow(wrapper.getAdInfo());

                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onInterstitialAdShowError(WindAdError windAdError, String s) {
                try {
                    // Show errors are tracked as 60009 against the slot id whether or not bidding
                    // is on, unlike load errors.
                    AdEventTracker.trackError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onVideoError();
                    }

                    windAdError.getErrorCode();
                    windAdError.getMessage();
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialAdClicked(String s) {
                try {
                    // Every click is reported. The extra click report and GdtAdHelper.cacheAdInfo,
                    // keyed by package name, run only when the wrapper reports an app ad, and only
                    // on the first click of this ad.
                    AdEventTracker.reportClick(wrapper.getAdInfo());

                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onAdVideoBarClick();
                    }
                    if (wrapper.getAdInfo() != null && wrapper.isApp()) {
                        if (!cached) {
                            AdEventTracker.trackClickReport(wrapper.getAdInfo());
                            GdtAdHelper.cacheAdInfo(wrapper.getAdInfo().pkgName, wrapper.getAdInfo());
                            cached = true;
                        }
                    }
                } catch (Exception e) {

                }
            }

            @Override
            public void onInterstitialAdClosed(String s) {
                try {
                    // No reward callback is handled for interstitials here, so the reward is
                    // decided on close. The play time since show goes to
                    // AdCloseChecker.checkReward, and its verdict is tracked and passed to
                    // onRewardVerify with amount 0.
                    long duration = System.currentTimeMillis() - showStartTime;
                    AdEventTracker.reportClose(wrapper.getAdInfo());
                    AdEventTracker.reportPlayDuration(wrapper.getAdInfo(), duration);
                    AdEventTracker.reportVideoComplete(wrapper.getAdInfo());

                    boolean rewarded = AdCloseChecker.checkReward(wrapper.getAdInfo(), duration);
                    if (rewarded) {
                        AdEventTracker.trackReward(wrapper.getAdInfo());
                    }
                    // The listener order is fixed: video complete, then the reward verdict, then
                    // close.
                    if (wrapper.getAdInteractionListener() != null) {
                        wrapper.getAdInteractionListener().onVideoComplete();
                        wrapper.getAdInteractionListener().onRewardVerify(rewarded, 0, "");
                        wrapper.getAdInteractionListener().onAdClose();
                    }
                    // After close, the next ad for this AdInfo is preloaded and the keyboard check
                    // is stopped. An exception earlier in the block skips both steps.
                    AdSlotDispatcher.preloadAds(wrapper.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }
            }
        });
        // Set before loadAd, because the success callback reads the eCPM through this field and
        // the bidding notices are sent through it.
        wrapper.smbInterstitialAd = interstitialAd;
        interstitialAd.loadAd();
    }

    /**
     * Loads one Sigmob reward video into a RewardAdHolder. The guards and result routing match
     * loadInterstitialAd, with config.rewardListener in place of config.fullScreenListener.
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        // Same pre-init guard as loadInterstitialAd, with rewardListener as the fallback and its
        // own message.
        if (slot == null || !initialized) {
            if (config.loader != null && !config.loader.isFinished()) {
                config.loader.loadAd("smb");
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "请求Sigmob激励视频广告错误");
            }
            if (!config.bidding) {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "smb", (!initialized) ? 60006 : 60001, "");
            }
            return;
        }
        slot.setAdCount(1);
        // In bidding, a unit that already holds a cached ad is skipped
        if (config.bidding && AdCacheUtils.hasCache(slot.getUnitId())) {
            // The skip is passed to the loader as error 60007, with the unit id in the message. As
            // with load errors, the loader advances only when shouldRetry returns false. Outside
            // bidding, a unit that already has a cache is still requested.
            if (config.loader != null
                    && !config.loader.shouldRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                config.loader.loadAd("smb");
            }
            return;
        }

        AdEventTracker.reportRequest(slot, "smb", config.bidding);
        // The holder receives the AdInfo on success and is the object the loader or rewardListener
        // gets. Its smbRewardAd field is filled just before loadAd.
        final RewardAdHolder holder = new RewardAdHolder("smb");
        WindRewardAdRequest request = new WindRewardAdRequest(slot.getUnitId(), null, null);
        final WindRewardVideoAd rewardVideoAd = new WindRewardVideoAd(request);
        rewardVideoAd.setWindRewardVideoAdListener(new WindRewardVideoAdListener() {
            // cached limits the app click report and GdtAdHelper caching to the first click.
            // showStartTime is set when playback starts.
            public boolean cached;
            private long showStartTime = 0;

            @Override
            public void onRewardAdClicked(String s) {
                // Clicks are reported every time. The one-time app handling checks AdInfo.appAd
                // here rather than a wrapper method.
                AdEventTracker.reportClick(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdVideoBarClick();
                }
                if (holder.getAdInfo() != null && holder.getAdInfo().appAd) {
                    if (!cached) {
                        AdEventTracker.trackClickReport(holder.getAdInfo());
                        GdtAdHelper.cacheAdInfo(holder.getAdInfo().pkgName, holder.getAdInfo());
                        cached = true;
                    }
                }
            }

            @Override
            public void onRewardAdClosed(String s) {
                // Closing does not decide the reward; that arrives separately in
                // onRewardAdRewarded. Close reports the play duration since play start, then gives
                // FeedDialogUtils.showAgainDialog the interaction listener and AdInfo before the
                // next ad is preloaded.
                try {
                    AdEventTracker.reportClose(holder.getAdInfo());
                    AdEventTracker.reportPlayDuration(holder.getAdInfo(), System.currentTimeMillis() - showStartTime);
                    FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                    AdSlotDispatcher.preloadAds(holder.getAdInfo());
                    SoftKeyboardUtil.getInstance().stopCheckKeyboardStatus();
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardAdLoadError(WindAdError windAdError, String s) {
                // Same routing as the interstitial load error: the loader is consulted through
                // shouldRetry, otherwise rewardListener gets Sigmob's code and message.
                try {
                    if (!config.bidding) {
                        AdEventTracker.trackError(slot, "smb", 60007, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    }
                    if (config.loader != null) {
                        if (!config.loader.shouldRetry(windAdError.getErrorCode(), windAdError.getMessage())) {
                            config.loader.loadAd("smb");
                        }
                    } else {
                        if (config.rewardListener != null) {
                            config.rewardListener.onError(windAdError.getErrorCode(), windAdError.getMessage());
                        }
                    }
                    windAdError.getErrorCode();
                    windAdError.getMessage();
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardAdLoadSuccess(String s) {
                // The AdInfo is filled as on the interstitial success path, with the eCPM read
                // from holder.smbRewardAd. loadFlag and onlineStatus are not set here.
                String adId = rewardVideoAd.getWindAdMetaData() == null ? null : rewardVideoAd.getWindAdMetaData().getAdId();
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.adType = 3;
                adInfo.requestId = config.requestId;
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(holder.smbRewardAd.getEcpm());
                        adInfo.cpm = String.format("%.2f",
                                (Float.parseFloat(holder.smbRewardAd.getEcpm())) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.unionAdId = adId;
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.wfSort = slot.getWf_sort();
                adInfo.validTime = slot.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                adInfo.reqCount = slot.getReq_count();
                adInfo.retryCount = slot.getRty_cn();
                adInfo.isForce = slot.isIs_force();
                holder.setAdInfo(adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;

                if (!config.bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }
                // Without bidding, even a present loader is bypassed and rewardListener receives
                // the holder.
                if (config.loader != null && config.bidding) {
                    config.loader.onResult(holder);
                    return;
                }
                if (config.rewardListener != null) {
                    config.rewardListener.onLoad(holder);
                }
            }

            @Override
            public void onRewardAdPlayEnd(String s) {
                // Play end only reports completion. The reward is handled in onRewardAdRewarded
                // and the close work in onRewardAdClosed.
                AdEventTracker.reportVideoComplete(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoComplete();
                }
            }

            @Override
            public void onRewardAdPlayError(WindAdError windAdError, String s) {
                try {
                    // Play errors always track 60009, whether or not bidding is on, and tell the
                    // interaction listener about a video error.
                    AdEventTracker.trackError(slot.getSlotId(), "smb", 60009, windAdError.getErrorCode() + ":" + windAdError.getMessage());
                    if (holder.getAdInteractionListener() != null) {
                        holder.getAdInteractionListener().onVideoError();
                    }
                    windAdError.getErrorCode();
                    windAdError.getMessage();
                } catch (Exception e) {

                }
            }

            @Override
            public void onRewardAdPlayStart(String s) {
                // The show is reported when playback starts, and this also starts the clock that
                // onRewardAdClosed uses for the play duration.
                AdEventTracker.reportShow(holder.getAdInfo());
                showStartTime = System.currentTimeMillis();
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onRewardAdPreLoadFail(String s) {

            }

            @Override
            public void onRewardAdPreLoadSuccess(String s) {

            }

            @Override
            public void onRewardAdRewarded(WindRewardInfo rewardInfo, String s) {
                try {
                    // Only a positive reward is forwarded; a non-reward callback is ignored. The
                    // second argument is 2 when AdCache.rewardDouble is set, else 1.
                    if (rewardInfo.isReward()) {
                        AdEventTracker.trackReward(holder.getAdInfo());
                        if (holder.getAdInteractionListener() != null) {
                            holder.getAdInteractionListener()
                                    .onRewardVerify(true, AdCache.rewardDouble ? 2 : 1, 0, "");
                        }
                    }
                } catch (Exception e) {

                }
            }
        });
        // Attached before loadAd for the same reason as smbInterstitialAd: the success callback
        // and the bidding notices both read it.
        holder.smbRewardAd = rewardVideoAd;
        rewardVideoAd.loadAd();
    }


    /**
     * Loads a Sigmob splash into a FullScreenVideoAdWrapper, so it reaches fullScreenListener and
     * the loader in the same way as an interstitial. A null slot gives 60001 to fullScreenListener
     * without advancing the loader. No ad count is set. The fetch delay comes from the adx
     * manager's splash timeout.
     */
    public static void loadSplashAd(final UnionAdSlot slot, final AdRequestConfig config) {
        if (config == null) {
            return;
        }
        if (slot == null) {
            if (config.fullScreenListener != null) {
                config.fullScreenListener.onError(60001, "请求Sigmob全屏开屏广告错误");
            }
            if (!config.bidding) {
                // slot is always null here, so the tracked slot id is 0.
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "smb", 60001, "");
            }
            return;
        }
        AdEventTracker.reportRequest(slot, "smb", config.bidding);
        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slot.getUnitId(), null, null);
        splashAdRequest.setDisableAutoHideAd(true);
        // The long timeout is narrowed to int by the cast before it becomes the fetch delay.
        splashAdRequest.setFetchDelay((int) AdTool.getAdTool().getAdxManager().getSplashTimeout());  //最佳容差时间
        final FullScreenVideoAdWrapper wrapper = new FullScreenVideoAdWrapper(null, "smb");
        WindSplashAD smbSplashAd = new WindSplashAD(splashAdRequest, new WindSplashADListener() {
            // Per-ad state, as in the interstitial listener: the show time used for the close
            // duration, and a flag for the one-time app click report.
            private long showStartTime = 0;
            private boolean cached;

            @Override
            public void onSplashAdClick(String adId) {
                AdEventTracker.reportClick(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdVideoBarClick();
                }
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().appAd) {
                    if (!cached) {
                        AdEventTracker.trackClickReport(wrapper.getAdInfo());
                        GdtAdHelper.cacheAdInfo(wrapper.getAdInfo().pkgName, wrapper.getAdInfo());
                        cached = true;
                    }
                }
            }

            @Override
            public void onSplashAdShow(String adId) {
                showStartTime = System.currentTimeMillis();
                AdEventTracker.reportShow(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError error, String adId) {
                error.getErrorCode();
                error.getMessage();
                // Show errors here are tracked only outside bidding, unlike the interstitial and
                // reward show errors.
                if (!config.bidding) {
                    AdEventTracker.trackError(slot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                }
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onVideoError();
                }
            }

            @Override
            public void onSplashAdSkip(String adId) {
                // Skip is handled as a finished view. The interaction listener hears the skip and
                // gets a positive reward verdict with amount 0. A set renderListener gets
                // onRenderFail with the skip reason. The next ad is then preloaded.
                AdEventTracker.reportSkip(wrapper.getAdInfo());
                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onSkippedVideo();
                    wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("smb onSplashAdSkip");
                }
                AdSlotDispatcher.preloadAds(wrapper.getAdInfo());
            }

            @Override
            public void onSplashAdClose(String adId) {
                // Close mirrors skip but reports the play duration instead of a skip, and calls
                // onAdClose before the reward verdict.
                AdEventTracker.reportClose(wrapper.getAdInfo());
                AdEventTracker.reportPlayDuration(wrapper.getAdInfo(), System.currentTimeMillis() - showStartTime);

                if (wrapper.getAdInteractionListener() != null) {
                    wrapper.getAdInteractionListener().onAdClose();
                    wrapper.getAdInteractionListener().onRewardVerify(true, 0, "");
                }
                if (wrapper.renderListener != null) {
                    wrapper.renderListener.onRenderFail("smb onSplashAdClose");
                }
                AdSlotDispatcher.preloadAds(wrapper.getAdInfo());
            }

            @Override
            public void onSplashAdLoadSuccess(String adId) {
                // The splash AdInfo gets no adType, unionAdId, onlineStatus, reqCount, retryCount
                // or isForce. unitId is assigned explicitly from the slot.
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.requestId = config.requestId;
                try {
                    // The eCPM is read from wrapper.smbSplashAd, filled just before loadAd. The
                    // same conversion applies, for example "1234" gives cpm "12.34".
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.smbSplashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", (Float.parseFloat(wrapper.smbSplashAd.getEcpm())) / 100).replace(",", ".");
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
                wrapper.setAdInfo(adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;

                if (!config.bidding) {
                    AdEventTracker.reportPreload(adInfo);
                }
                // Routing matches the interstitial success path: the loader only in bidding,
                // otherwise fullScreenListener.
                if (config.loader != null && config.bidding) {
                    config.loader.onResult(wrapper);
                } else if (config.fullScreenListener != null) {
                    config.fullScreenListener.onLoad(wrapper);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String adId) {
                error.getErrorCode();
                error.getMessage();
                if (!config.bidding) {
                    AdEventTracker.trackError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                }
                // Unlike the interstitial and reward load errors, shouldRetry is not consulted. An
                // unfinished loader is advanced straight away; otherwise fullScreenListener gets
                // Sigmob's code with a prefixed message.
                if (config.loader != null && !config.loader.isFinished()) {
                    config.loader.loadAd("smb");
                } else {
                    if (config.fullScreenListener != null) {
                        config.fullScreenListener.onError(error.getErrorCode(), "请求Sigmob全屏开屏广告失败 " + error.getMessage());
                    }
                }
            }
        });
        // Stored before loadAd so that onSplashAdLoadSuccess can read the eCPM, and so that the
        // bidding notices reach it through smbSplashAd.
        wrapper.smbSplashAd = smbSplashAd;
        wrapper.smbSplashAd.loadAd();
    }

    /**
     * Splash load for the UnionSplashAd flow, using the caller's timeout. The loader is used only
     * on failure; a successful load always goes to splashListener, even when bidding. The request
     * is reported with reportRequest without the cache flag.
     */
    public static void loadSplashAdWithListener(final UnionAdSlot slot,
                                                final UnionSplashAd.UnionSplashAdListener splashListener,
                                                final AdLoader loader,
                                                final String requestKey,
                                                long timeout,
                                                final boolean bidding) {
        // A null slot reaches only splashListener; the loader is not advanced.
        if (slot == null) {
            if (splashListener != null) {
                splashListener.onError(60001, "请求Sigmob开屏广告错误");
            }
            if (!bidding) {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "smb", 60001, "");
            }
            return;
        }
        AdEventTracker.reportRequest(slot, "smb");

        WindSplashAdRequest splashAdRequest = new WindSplashAdRequest(slot.getUnitId(), null, null);
        splashAdRequest.setDisableAutoHideAd(true);
        // The fetch delay is the caller's timeout narrowed to int; for example, 3000 passed in
        // becomes setFetchDelay(3000).
        splashAdRequest.setFetchDelay((int) timeout);  //最佳容差时间
        // The result goes out as a SplashAdWrapper. Its interaction listener receives onAdShow,
        // onAdClick, onAdSkip and onAdTimeOver, with null passed to onAdClick and onAdShow.
        final SplashAdWrapper wrapper = new SplashAdWrapper("smb");
        WindSplashAD smbSplashAd = new WindSplashAD(splashAdRequest, new WindSplashADListener() {
            // No show time is kept in this variant, so close reports no play duration.
            private boolean cached;

            @Override
            public void onSplashAdClick(String adId) {
                AdEventTracker.reportClick(wrapper.getAdInfo());
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdClick(null);
                }
                if (wrapper.getAdInfo() != null && wrapper.getAdInfo().appAd) {
                    if (!cached) {
                        AdEventTracker.trackClickReport(wrapper.getAdInfo());
                        GdtAdHelper.cacheAdInfo(wrapper.getAdInfo().pkgName, wrapper.getAdInfo());
                        cached = true;
                    }
                }
            }

            @Override
            public void onSplashAdShow(String adId) {
                AdEventTracker.reportShow(wrapper.getAdInfo());
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onSplashAdShowError(WindAdError error, String adId) {
                error.getErrorCode();
                error.getMessage();
                // A show error goes to splashListener.onError, the same listener used for load
                // results, and not to the interaction listener.
                if (!bidding) {
                    AdEventTracker.trackError(slot, "smb", 60009, error.getErrorCode() + ":" + error.getMessage());
                }
                if (splashListener != null) {
                    splashListener.onError(error.getErrorCode(), "Sigmob开屏广告展示失败 " + error.getMessage());
                }
            }

            @Override
            public void onSplashAdSkip(String adId) {
                // Skip only reports and notifies. There is no renderListener call, reward verdict
                // or preload in this variant.
                AdEventTracker.reportSkip(wrapper.getAdInfo());
                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdSkip();
                }
            }

            @Override
            public void onSplashAdClose(String adId) {
                // Close is forwarded as onAdTimeOver, and nothing is preloaded here.
                AdEventTracker.reportClose(wrapper.getAdInfo());

                if (wrapper.getInteractionListener() != null) {
                    wrapper.getInteractionListener().onAdTimeOver();
                }

            }

            @Override
            public void onSplashAdLoadSuccess(String adId) {
                // The AdInfo is built as in loadSplashAd, using requestKey as the request id and
                // leaving loadFlag unset.
                AdInfo adInfo = new AdInfo(slot.getSlotId(), slot.getUnitId());
                adInfo.source = "smb";
                adInfo.requestId = requestKey;
                try {
                    if ("2".equals(slot.getWf_switch())) {
                        adInfo.ecpm = Integer.parseInt(wrapper.smbSplashAd.getEcpm());
                        adInfo.cpm = String.format("%.2f", (Float.parseFloat(wrapper.smbSplashAd.getEcpm())) / 100).replace(",", ".");
                    } else {
                        adInfo.cpm = slot.getCpm();
                    }
                } catch (Exception e) {
                    e.getMessage();
                }
                adInfo.wfSort = slot.getWf_sort();
                adInfo.wfSwitch = slot.getWf_switch();
                adInfo.appInfo = slot.getAppInfo();
                adInfo.webInfo = slot.getWebInfo();
                adInfo.unitId = slot.getUnitId();
                adInfo.validTime = slot.getValid_time();
                adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                wrapper.setAdInfo(adInfo);
                AdEventTracker.trackLoad(adInfo);
                adInfo.loadDuration = 0;
                if (splashListener != null) {
                    splashListener.onLoad(wrapper);
                }
            }

            @Override
            public void onSplashAdLoadFail(WindAdError error, String adId) {
                error.getErrorCode();
                error.getMessage();
                if (!bidding) {
                    AdEventTracker.trackError(slot, "smb", 60007, error.getErrorCode() + ":" + error.getMessage());
                }
                // On failure, an unfinished loader is advanced without asking shouldRetry;
                // otherwise splashListener gets Sigmob's code with a prefixed message.
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("smb");
                } else {
                    if (splashListener != null) {
                        splashListener.onError(error.getErrorCode(), "请求Sigmob开屏广告失败 " + error.getMessage());
                    }
                }
            }

        });
        // Set before loadAd so that the success callback can read the eCPM and the bidding notices
        // can reach the ad.
        wrapper.smbSplashAd = smbSplashAd;
        wrapper.smbSplashAd.loadAd();
    }

    /**
     * Shows the splash in viewGroup only when the Sigmob ad reports ready. A null or not-ready ad
     * is reported as a show failure for source "smb" with no AdInfo, and nothing is shown.
     */
    public static void showSplashAd(WindSplashAD splashAd, ViewGroup viewGroup) {
        if (splashAd != null && splashAd.isReady()) {
            splashAd.show(viewGroup);
            return;
        }
        AdEventTracker.reportShowFail((AdInfo) null, "smb");
    }

    /**
     * Sends Sigmob a win notice for self after it beat otherBidding, choosing the branch by self's
     * type. AUCTION_PRICE is self's own ecpm. HIGHEST_LOSS_PRICE is the runner-up price times 100,
     * the same scale as the eCPM read at load time. If self is none of the three types, or has no
     * AdInfo, nothing is sent. Exceptions are reported through trackBiddingError and not rethrown.
     */
    public static void reportBiddingWin(long slotId, Object self, Object otherBidding) {
        try {
            if (self instanceof UnionRewardVideoAd) {
                if (self != null && ((UnionRewardVideoAd) self).getAdInfo() != null) {
                    double otherCpm;
                    if (otherBidding != null && otherBidding instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) otherBidding).getAdInfo() != null) {
                        // A runner-up cpm of exactly "1" is replaced by the lowest cpm configured
                        // for its slot. For example, cpm "1" with lowest cpm 5 gives 500, while
                        // cpm "3.5" gives 350.
                        int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) otherBidding).getAdInfo().slotId);
                        String cpm = "1".equals(((UnionRewardVideoAd) otherBidding).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) otherBidding).getAdInfo().cpm;
                        otherCpm = Double.parseDouble(cpm) * 100;
                        // When the calculator returns a source, its report cpm replaces that price
                        // and is written back onto the runner-up's AdInfo. For example, a report
                        // cpm of 4.2 gives 420 here and reportCpm "4.2".
                        BiddingReportData biddingReportData = BiddingPriceCalculator.calculateXsReport("smb", (UnionRewardVideoAd) self, (UnionRewardVideoAd) otherBidding);
                        if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                            otherCpm = biddingReportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) otherBidding).getAdInfo().reportCpm = otherCpm / 100 + "";
                            ((UnionRewardVideoAd) otherBidding).getAdInfo().reportSource = biddingReportData.getSource();
                        }
                    } else {
                        // With no reward-video runner-up that has an AdInfo, the slot's average
                        // cpm times 100 is used.
                        otherCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }
                    Map<String, Object> winMap = new HashMap<>();
                    winMap.put("AUCTION_PRICE", ((UnionRewardVideoAd) self).getAdInfo().ecpm);
                    winMap.put("HIGHEST_LOSS_PRICE", otherCpm);
                    // The Sigmob ad is reached by treating self as a RewardAdHolder. When no ad
                    // was attached, only the tracker event is sent.
                    if (((RewardAdHolder) self).smbRewardAd != null) {
                        ((RewardAdHolder) self).smbRewardAd.sendWinNotificationWithInfo(winMap);
                    }
                    AdEventTracker.reportBidding("smb", slotId, ((UnionRewardVideoAd) self).getAdInfo(), otherBidding, "third_bidding_win");
                    return;
                }
            } else if (self instanceof UnionFullScreenVideoAd) {
                if (self != null && ((UnionFullScreenVideoAd) self).getAdInfo() != null) {
                    // Full-screen pricing starts from AdCacheUtils.getPrice() times 100. A
                    // runner-up of the same type replaces that with its own cpm, and a result of
                    // zero or below falls back to the slot average. For example, price 2 with
                    // runner-up cpm "1.5" gives 150, not 200.
                    double otherCpm = AdCacheUtils.getPrice() * 100.0;
                    if (otherBidding != null && otherBidding instanceof UnionFullScreenVideoAd && ((UnionFullScreenVideoAd) otherBidding).getAdInfo() != null) {
                        otherCpm = Double.parseDouble(((UnionFullScreenVideoAd) otherBidding).getAdInfo().cpm) * 100;
                    }
                    if (otherCpm <= 0) {
                        otherCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }
                    Map<String, Object> winMap = new HashMap<>();
                    winMap.put("AUCTION_PRICE", ((UnionFullScreenVideoAd) self).getAdInfo().ecpm);
                    winMap.put("HIGHEST_LOSS_PRICE", otherCpm);
                    // The interstitial object is notified if present. A splash loaded by
                    // loadSplashAd sits in the same wrapper type and is notified through
                    // smbSplashAd instead.
                    if (((FullScreenVideoAdWrapper) self).smbInterstitialAd != null) {
                        ((FullScreenVideoAdWrapper) self).smbInterstitialAd.sendWinNotificationWithInfo(winMap);
                    } else if (((FullScreenVideoAdWrapper) self).smbSplashAd != null) {
                        ((FullScreenVideoAdWrapper) self).smbSplashAd.sendWinNotificationWithInfo(winMap);
                    }
                    AdEventTracker.reportBidding("smb", slotId, ((UnionFullScreenVideoAd) self).getAdInfo(), otherBidding, "third_bidding_win");
                    return;
                }
            } else if (self instanceof UnionSplashAd) {
                if (self != null && ((UnionSplashAd) self).getAdInfo() != null) {
                    // Same pricing as the full-screen branch, applied to the SplashAdWrapper
                    // produced by loadSplashAdWithListener.
                    double otherCpm = AdCacheUtils.getPrice() * 100.0;
                    if (otherBidding != null && otherBidding instanceof UnionSplashAd && ((UnionSplashAd) otherBidding).getAdInfo() != null) {
                        otherCpm = Double.parseDouble(((UnionSplashAd) otherBidding).getAdInfo().cpm) * 100;
                    }
                    if (otherCpm <= 0) {
                        otherCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                    }
                    Map<String, Object> winMap = new HashMap<>();
                    winMap.put("AUCTION_PRICE", ((UnionSplashAd) self).getAdInfo().ecpm);
                    winMap.put("HIGHEST_LOSS_PRICE", otherCpm);
                    if (((SplashAdWrapper) self).smbSplashAd != null) {
                        ((SplashAdWrapper) self).smbSplashAd.sendWinNotificationWithInfo(winMap);
                    }
                    AdEventTracker.reportBidding("smb", slotId, ((UnionSplashAd) self).getAdInfo(), otherBidding, "third_bidding_win");
                    return;
                }
            }
        } catch (Exception e) {
            e.getMessage();
            // The localized exception message goes to the bidding error report, tagged as a win.
            AdEventTracker.trackBiddingError("smb", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }

    /**
     * Sends a Sigmob loss notice for self, with otherBidding as the winner; note the argument
     * order. A branch is picked if either object is of its type, and both objects are then cast to
     * it; the reward branch takes a winner of another type as no winner. The loss reason is always
     * low price.
     */
    public static void reportBiddingLoss(long slotId, Object otherBidding, Object self) {
        try {

            if ((otherBidding instanceof UnionRewardVideoAd) ||
                    (self instanceof UnionRewardVideoAd)) {
                if (otherBidding instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) otherBidding).getAdInfo() != null) {
                    // The winner's price follows the same rule as in reportBiddingWin: cpm "1"
                    // becomes the slot's lowest cpm, then it is multiplied by 100. If
                    // calculateFxsReport supplies a source, its report cpm is used instead and
                    // written onto self's AdInfo.
                    int lowestCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) otherBidding).getAdInfo().slotId);
                    String cpm = "1".equals(((UnionRewardVideoAd) otherBidding).getAdInfo().cpm) ? String.valueOf(lowestCpm) : ((UnionRewardVideoAd) otherBidding).getAdInfo().cpm;
                    double otherCpm = Double.parseDouble(cpm) * 100;
                    BiddingReportData biddingReportData = BiddingPriceCalculator.calculateFxsReport("smb", (UnionRewardVideoAd) otherBidding, (UnionRewardVideoAd) self);
                    if (!TextUtils.isEmpty(biddingReportData.getSource())) {
                        otherCpm = biddingReportData.getReportCpm() * 100.0;
                        ((UnionRewardVideoAd) self).getAdInfo().reportCpm = otherCpm / 100 + "";
                        ((UnionRewardVideoAd) self).getAdInfo().reportSource = biddingReportData.getSource();
                    }
                    // ADN_ID maps the winner's source: "smb" to "1", "tt" to "2", "ks" to "4",
                    // "ssp" to "5", and any other value, including null, to "10001".
                    String otherNetwork = "smb".equals(((UnionRewardVideoAd) otherBidding).getAdInfo().source) ? "1" :
                            "tt".equals(((UnionRewardVideoAd) otherBidding).getAdInfo().source) ? "2" :
                                    "ks".equals(((UnionRewardVideoAd) otherBidding).getAdInfo().source) ? "4" :
                                            "ssp".equals(((UnionRewardVideoAd) otherBidding).getAdInfo().source) ? "5" : "10001";
                    Map<String, Object> loseMap = new HashMap<>();
                    loseMap.put("AUCTION_PRICE", otherCpm);
                    loseMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    loseMap.put("ADN_ID", otherNetwork);
                    if (((RewardAdHolder) self).smbRewardAd != null) {
                        ((RewardAdHolder) self).smbRewardAd.sendLossNotificationWithInfo(loseMap);
                    }
                    // The tracker event carries the winner's AdInfo, with self passed as the
                    // bidder object.
                    AdEventTracker.reportBidding("smb", slotId, ((UnionRewardVideoAd) otherBidding).getAdInfo(), self, "third_bidding_loss");
                    return;
                }
                // With no winner, or one of another format, the slot's average cpm and ADN_ID
                // "10001" are sent, and the event carries no AdInfo. A winner without an AdInfo
                // matches neither block, so nothing is sent.
                if (!(otherBidding instanceof UnionRewardVideoAd) && self != null) {
                    double avgCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    Map<String, Object> loseMap = new HashMap<>();
                    loseMap.put("AUCTION_PRICE", avgCpm * 100.0);
                    loseMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                    loseMap.put("ADN_ID", "10001");
                    if (((RewardAdHolder) self).smbRewardAd != null) {
                        ((RewardAdHolder) self).smbRewardAd.sendLossNotificationWithInfo(loseMap);
                    }
                    AdEventTracker.reportBidding("smb", slotId, null, self, "third_bidding_loss");
                    return;
                }
            } else if ((otherBidding instanceof UnionFullScreenVideoAd) ||
                    (self instanceof UnionFullScreenVideoAd)) {
                AdInfo adInfo = null;
                String otherNetwork;
                // The full-screen loss price is the larger of the cached price and the winner's
                // cpm, both times 100. For example, cached price 2 and winner cpm "1.5" give 200,
                // where reportBiddingWin would send 150. Without a winner AdInfo, ADN_ID is an
                // empty string rather than "10001".
                double otherCpm = AdCacheUtils.getPrice() * 100.0;
                if (otherBidding != null && ((UnionFullScreenVideoAd) otherBidding).getAdInfo() != null) {
                    adInfo = ((UnionFullScreenVideoAd) otherBidding).getAdInfo();
                    if (otherCpm < Double.parseDouble(adInfo.cpm) * 100) {
                        otherCpm = Double.parseDouble(adInfo.cpm) * 100;
                    }
                    otherNetwork = "smb".equals(((UnionFullScreenVideoAd) otherBidding).getAdInfo().source) ? "1" :
                            "tt".equals(((UnionFullScreenVideoAd) otherBidding).getAdInfo().source) ? "2" :
                                    "ks".equals(((UnionFullScreenVideoAd) otherBidding).getAdInfo().source) ? "4" :
                                            "ssp".equals(((UnionFullScreenVideoAd) otherBidding).getAdInfo().source) ? "5" : "10001";
                } else {
                    otherNetwork = "";
                }
                // A price that is still zero or below falls back to the slot's average cpm times
                // 100.
                if (otherCpm <= 0) {
                    otherCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }
                Map<String, Object> loseMap = new HashMap<>();
                loseMap.put("AUCTION_PRICE", otherCpm);
                loseMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                loseMap.put("ADN_ID", otherNetwork);
                if (((FullScreenVideoAdWrapper) self).smbInterstitialAd != null) {
                    ((FullScreenVideoAdWrapper) self).smbInterstitialAd.sendLossNotificationWithInfo(loseMap);
                } else if (((FullScreenVideoAdWrapper) self).smbSplashAd != null) {
                    ((FullScreenVideoAdWrapper) self).smbSplashAd.sendLossNotificationWithInfo(loseMap);
                }
                // With no winner AdInfo, a new AdInfo carries the sent price back in cpm form so
                // the tracker event still has a price; for example, 250 becomes "2.5".
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = otherCpm / 100 + "";
                }
                AdEventTracker.reportBidding("smb", slotId, adInfo, self, "third_bidding_loss");
            } else if ((otherBidding instanceof UnionSplashAd) ||
                    (self instanceof UnionSplashAd)) {
                AdInfo adInfo = null;
                String otherNetwork;
                // The splash branch repeats the full-screen pricing and ADN_ID rules and notifies
                // through SplashAdWrapper.smbSplashAd.
                double otherCpm = AdCacheUtils.getPrice() * 100.0;
                if (otherBidding != null && ((UnionSplashAd) otherBidding).getAdInfo() != null) {
                    adInfo = ((UnionSplashAd) otherBidding).getAdInfo();
                    if (otherCpm < Double.parseDouble(adInfo.cpm) * 100) {
                        otherCpm = Double.parseDouble(adInfo.cpm) * 100;
                    }
                    otherNetwork = "smb".equals(((UnionSplashAd) otherBidding).getAdInfo().source) ? "1" :
                            "tt".equals(((UnionSplashAd) otherBidding).getAdInfo().source) ? "2" :
                                    "ks".equals(((UnionSplashAd) otherBidding).getAdInfo().source) ? "4" :
                                            "ssp".equals(((UnionSplashAd) otherBidding).getAdInfo().source) ? "5" : "10001";
                } else {
                    otherNetwork = "";
                }
                if (otherCpm <= 0) {
                    otherCpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100.0;
                }
                Map<String, Object> loseMap = new HashMap<>();
                loseMap.put("AUCTION_PRICE", otherCpm);
                loseMap.put("LOSS_REASON", WindAdBiddingLossReason.LOSS_REASON_LOW_PRICE.getCode());
                loseMap.put("ADN_ID", otherNetwork);
                if (((SplashAdWrapper) self).smbSplashAd != null) {
                    ((SplashAdWrapper) self).smbSplashAd.sendLossNotificationWithInfo(loseMap);
                }
                if (adInfo == null) {
                    adInfo = new AdInfo();
                    adInfo.cpm = otherCpm / 100 + "";
                }
                AdEventTracker.reportBidding("smb", slotId, adInfo, self, "third_bidding_loss");
            }
        } catch (Exception e) {
            e.getMessage();
            // Exceptions, including a cpm that Double.parseDouble rejects, are reported as a
            // bidding-loss error and not rethrown.
            AdEventTracker.trackBiddingError("smb", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }
}
