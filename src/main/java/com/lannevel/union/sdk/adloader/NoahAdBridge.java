/*
 * Loads feed, splash and rewarded video ads through the NOAH SDK and wraps each result for the
 * union ad layer. Each wrapper carries an AdInfo filled from the UnionAdSlot. It also sends
 * bidding win and loss notifications back to the SDK. After a load the wrappers go to the caller's
 * listener, or to the AdLoader for bidding rewarded requests. When a load returns no data or
 * fails, the AdLoader is asked to load the next source with "noah", or the listener gets an error.
 * The static initialized flag, set by init, gates the splash and rewarded loads; the feed load
 * does not read it. Prices follow one convention: AdInfo.ecpm holds the raw SDK price, cpm holds
 * that price divided by 100 as text, and the bidding methods turn cpm back into ecpm units by
 * multiplying by 100.
 */
package com.lannevel.union.sdk.adloader;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.base.GlobalConfig;
import com.lannevel.adx.sdk.entity.BiddingReportData;
import com.lannevel.adx.sdk.utils.PackageListUtils;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.adloader2.AdSlotDispatcher;
import com.lannevel.union.sdk.adloader2.BiddingPriceCalculator;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.SplashAdWrapper;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.noah.api.AdError;
import com.noah.api.BiddingInfo;
import com.noah.api.BiddingInfoList;
import com.noah.api.NativeAd;
import com.noah.api.NoahSdk;
import com.noah.api.NoahSdkConfig;
import com.noah.api.RewardedVideoAd;
import com.noah.api.SplashAd;
import com.noah.replace.ISplashRewardListener;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * NOAH 广告加载与竞价通知。
 */
public final class NoahAdBridge {

    /**
     * Set only after NoahSdk.init returns without throwing. init reads it so a later call skips
     * setup, and loadSplashAd and loadRewardVideoAd refuse to request any ad while it is false.
     */
    private static boolean initialized = false;

    /**
     * A null or empty appId, or any call after a successful one, does nothing and reports nothing.
     * Success reports init with status 1. An exception from building the config or from
     * NoahSdk.init is reported with status 0 and its message, or an empty string when the message
     * is null. It leaves initialized false, so a later call tries again.
     */
    public static void init(Application context, String appId) {
        try {
            if (!TextUtils.isEmpty(appId) && !initialized) {
                NoahSdk.init(context,
                        new NoahSdkConfig.Builder()
                                .setAppKey(appId)
                                .setOuterSettings(new NoahSdkConfig.NoahOuterSettings() {
                                    // Each identifier getter in these settings returns a fixed
                                    // value and never reads the TelephonyManager, WifiInfo or
                                    // NetworkInterface it receives. IMEI, device id and MAC
                                    // address come back as empty strings, and the hardware address
                                    // as null.
                                    @Override
                                    public String getImei(TelephonyManager tm) {
                                        return "";
                                    }

                                    @Override
                                    public String getImei(TelephonyManager tm, int slotId) {
                                        return "";
                                    }

                                    @Override
                                    public String getDeviceId(TelephonyManager tm) {
                                        return "";
                                    }

                                    @Override
                                    public String getDeviceId(TelephonyManager tm, int slotId) {
                                        return "";
                                    }

                                    @Override
                                    public byte[] getHardwareAddress(NetworkInterface ni) {
                                        return null;
                                    }

                                    @Override
                                    public String getMacAddress(WifiInfo wi) {
                                        return "";
                                    }

                                    // Returns only the packages listed by PackageListUtils,
                                    // whatever flags are passed. A listed package that is not
                                    // installed is skipped; any other exception ends the loop and
                                    // returns the packages gathered so far.
                                    @Override
                                    public List<PackageInfo> getInstalledPackages(PackageManager pm, int flags) {
                                        List<PackageInfo> packages = new ArrayList<>();
                                        try {
                                            // context is the Application passed to init, captured
                                            // by this anonymous class, so the list is read from it
                                            // on each SDK call rather than once at init.
                                            String[] packagesName = PackageListUtils.getInstance().getPackageList(context);
                                            for (String pn : packagesName) {
                                                try {
                                                    // Flags 0 asks PackageManager for the basic
                                                    // PackageInfo only, without optional sections such
                                                    // as permissions or signatures.
                                                    PackageInfo packageInfo = pm.getPackageInfo(pn, 0);
                                                    packages.add(packageInfo);
                                                } catch (PackageManager.NameNotFoundException e) {
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        return packages;
                                    }

                                    // Both OAID getters return the same value from GlobalConfig,
                                    // read at call time, so an OAID that becomes available after
                                    // init still reaches the SDK.
                                    @Override
                                    public String getOAID() {
                                        return GlobalConfig.getOAID();
                                    }

                                    @Override
                                    public String getOAID2() {
                                        return GlobalConfig.getOAID();
                                    }

                                    // Returning true tells the SDK that OAID may be read, without
                                    // asking GlobalConfig or the user.
                                    @Override
                                    public boolean grantOaidPermission() {
                                        return true;
                                    }
                                })
                                .build(),
                        new com.noah.api.GlobalConfig.Builder()
                                .build()
                );
                // Placed after NoahSdk.init so a throw from init skips it and leaves the flag
                // false.
                initialized = true;
                AdEventTracker.reportInit("noah", 1, "");
            }
        } catch (Exception e) {
            AdEventTracker.reportInit("noah", 0, e.getMessage() != null ? e.getMessage() : "");
            e.getMessage();
            e.printStackTrace();
        }
    }


    /**
     * slot is dereferenced without a null check, so callers must pass a non-null slot; initialized
     * is not checked here. scene ends up as each AdInfo's requestId, and preload is passed into
     * every wrapper and decides whether errors and preload reports are tracked. Results reach the
     * listener through onLoad. Whenever the request ends without ads, a loader that is not
     * finished takes priority and is asked to load "noah" next; otherwise the listener gets
     * onError.
     */
    public static void loadFeedAd(final UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader loader, final String scene, final boolean preload) {
        AdEventTracker.reportRequest(slot, "noah");
        NativeAd.getAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new NativeAd.AdListener() {
            // Maps each SDK NativeAd to its wrapper, because the click, show and close callbacks
            // receive only the NativeAd and need the wrapper's AdInfo and the caller's listeners.
            // It belongs to this one listener instance, covers only the ads of this request, and
            // its entries are never removed.
            private final Map<NativeAd, FeedAdWrapper> feedAdMap = new HashMap<>();

            @Override
            public void onAdLoaded(final NativeAd nativeAd) {
                // A null ad takes the no-data path: the loader moves on or the listener errors,
                // and 60008 is tracked with an empty message whether preload or not.
                if (nativeAd != null) {
                    final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), nativeAd);
                    adInfo.requestId = scene;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.template = slot.getTemplate();
                    adInfo.expressViewWidth = slot.getExpressViewWidth();
                    adInfo.expressViewHeight = slot.getExpressViewHeight();
                    try {
                        // With a wf switch of "2", ecpm and cpm come from the SDK's bid. Any
                        // other value takes the cpm configured on the slot and leaves ecpm as
                        // AdInfo.create set it.
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (int) nativeAd.getPrice();
                            // The raw SDK price is kept whole in ecpm and divided by 100 for the
                            // cpm string, so cpm × 100 gives back ecpm. For example, a price of
                            // 1234 is stored as 1234 with cpm "12.34". String.format follows the
                            // default locale, which may write a decimal comma, so the comma is
                            // replaced by a point for the Double.parseDouble calls in the bidding
                            // reports.
                            float cpm = (float) nativeAd.getPrice() / 100;
                            adInfo.cpm = String.format("%.2f", cpm).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                    // These copies sit after the price try block, so they are still set when
                    // reading the SDK price throws.
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    adInfo.retryCount = slot.getRty_cn();
                    FeedAdWrapper feedAd = new FeedAdWrapper(nativeAd, adInfo, preload, slot);
                    feedAdMap.put(nativeAd, feedAd);
                    List<UnionFeedAd> feedAds = new ArrayList<>();
                    // The single ad is delivered as a one-element list because UnionFeedAd's
                    // onLoad takes a list, like the multi-ad callback below.
                    feedAds.add(feedAd);

                    // Each ad is tracked as loaded before the listener sees it, so the load event
                    // precedes anything the listener triggers.
                    AdEventTracker.trackLoad(adInfo);
                    feedAd.toString();

                    if (listener != null) {
                        listener.onLoad(feedAds);
                    }
                } else {
                    // Loader first: while it is not finished it gets loadAd("noah") and the
                    // listener is not called, so the listener hears the error only when no loader
                    // can continue.
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("noah");
                    } else if (listener != null) {
                        listener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }
                    AdEventTracker.trackError(slot.getSlotId(), "noah", 60008, "");
                }
            }

            @Override
            public void onAdLoaded(List<NativeAd> adList) {
                // Null and empty lists both take the no-data path. Otherwise each ad gets its own
                // AdInfo with the same slot values and its own map entry, and the listener gets
                // all wrappers in the SDK's order in one onLoad call.
                if (adList != null && adList.size() != 0) {
                    List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                    for (int i = 0; i < adList.size(); i++) {
                        final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), adList.get(i));
                        adInfo.requestId = scene;
                        adInfo.appInfo = slot.getAppInfo();
                        adInfo.webInfo = slot.getWebInfo();
                        adInfo.template = slot.getTemplate();
                        adInfo.expressViewWidth = slot.getExpressViewWidth();
                        adInfo.expressViewHeight = slot.getExpressViewHeight();
                        try {
                            // Prices are read per ad, so with switch "2" two ads priced 800 and
                            // 1200 get ecpm 800 and 1200 and cpm "8.00" and "12.00".
                            if ("2".equals(slot.getWf_switch())) {
                                adInfo.ecpm = (int) adList.get(i).getPrice();
                                float cpm = (float) adList.get(i).getPrice() / 100;
                                adInfo.cpm = String.format("%.2f", cpm).replace(",", ".");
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
                        FeedAdWrapper feedAd = new FeedAdWrapper(adList.get(i), adInfo, preload, slot);
                        feedAdMap.put(adList.get(i), feedAd);
                        unionFeedAds.add(feedAd);

                        AdEventTracker.trackLoad(adInfo);
                        feedAd.toString();
                    }

                    if (listener != null) {
                        listener.onLoad(unionFeedAds);
                    }
                } else {
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("noah");
                    } else if (listener != null) {
                        listener.onError(-1, "请求NOAH信息流模版广告无返回数据");
                    }
                    AdEventTracker.trackError(slot.getSlotId(), "noah", 60008, "");
                }

            }

            @Override
            public void onAdError(AdError error) {
                // Loader first, else the listener gets the SDK's code and message, or 0 and an
                // empty string when error is null. Tracking with 60007 and "code:message" happens
                // only for a non-null error on a request made with preload false.
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("noah");
                } else if (listener != null) {
                    listener.onError(error != null ? error.getErrorCode() : 0, error != null ? error.getErrorMessage() : "");
                }
                if (error != null) {
                    if (!preload) {
                        AdEventTracker.trackError(slot, "noah", 60007, error.getErrorCode()  + ":" + error.getErrorMessage());
                    }
                }
            }

            @Override
            public void onAdClicked(NativeAd nativeAd) {
                // Clicks on an ad not in feedAdMap are ignored. The caller's onAdClick receives a
                // null view.
                FeedAdWrapper feedAd = feedAdMap.get(nativeAd);
                if (feedAd != null) {
                    AdEventTracker.reportClick(feedAd.getAdInfo());
                    if (feedAd.getInteractionListener() != null) {
                        feedAd.getInteractionListener().onAdClick(null);
                    }
                    // clicked belongs to the whole listener, not to one ad. So for AdInfo marked
                    // cacheOnClick, the click report and GdtAdHelper.cacheAdInfo run at most once
                    // per request, even when a list callback delivered several ads.
                    if (feedAd.getAdInfo() != null && feedAd.getAdInfo().cacheOnClick && !clicked) {
                        AdEventTracker.trackClickReport(feedAd.getAdInfo());
                        GdtAdHelper.cacheAdInfo(feedAd.getAdInfo().pkgName, feedAd.getAdInfo());
                        clicked = true;
                    }
                }
            }

            // Starts false and is shared by every ad delivered to this listener.
            private boolean clicked;

            @Override
            public void onAdShown(NativeAd nativeAd) {
                // The caller's onAdShow receives a null view. reportPreload runs only for requests
                // made with preload false.
                FeedAdWrapper feedAd = feedAdMap.get(nativeAd);
                if (feedAd != null) {
                    if (feedAd.getInteractionListener() != null) {
                        feedAd.getInteractionListener().onAdShow(null);
                    }
                }
                if (!preload) {
                    if (feedAd != null) {
                        AdEventTracker.reportPreload(feedAd.getAdInfo());
                    }
                }
                AdEventTracker.reportShow(feedAd.getAdInfo());

                // Every show asks AdCache to preload the feed waterfall for this slot, so showing
                // one ad starts filling the next.
                AdCache.getInstance().preloadFeedWf(slot);

            }

            @Override
            public void onAdClosed(NativeAd nativeAd) {
                // Closing an ad reaches the caller through the dislike callback with the fixed
                // arguments 1, an empty string and true.
                FeedAdWrapper feedAd = feedAdMap.get(nativeAd);
                if (feedAd != null) {
                    if (feedAd.getDislikeCallback() != null) {
                        feedAd.getDislikeCallback().onSelected(1, "", true);
                    }
                }
            }

            // Extra SDK events and download status changes are not forwarded or tracked.
            @Override
            public void onAdEvent(NativeAd nativeAd, int i, Object o) {

            }

            @Override
            public void onDownloadStatusChanged(NativeAd nativeAd, int i) {

            }
        });
    }


    /**
     * 请求开屏广告，通过监听回调返回广告实例
     *
     * @param slot      广告unionSlot实例
     * @param listener  广告监听回调，可为null
     * @param loader    adloader，可以为null
     * @param scene     场景值，从哪个场景调用的广告
     * @param timeoutMS 超时时间（毫秒），此处未使用
     * @param preload   是否预加载
     */
    public static void loadSplashAd(final UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener, final AdLoader loader, String scene, long timeoutMS, boolean preload) {
        // The loader is consulted only inside the listener check, so with a null listener nothing
        // is asked to load next. When both a loader and a listener exist, a null slot with the SDK
        // initialized still goes to onError with 60001. Tracking uses slot id 0 for a null slot,
        // and 60006 whenever the SDK is not initialized, even if slot is also null.
        if (slot == null || !initialized) {
            if (listener != null) {
                if (!initialized && loader != null && !loader.isFinished()) {
                    loader.loadAd("noah");
                } else {
                    listener.onError(60001, "noah请求开屏广告错误");
                }
            }
            AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "noah", !initialized ? 60006 : 60001, "");
            return;
        }
        AdEventTracker.reportRequest(slot, "noah");
        slot.getUnitId();


        // One wrapper is created before the request and shared by every callback. Its AdInfo is
        // set only in onAdLoaded, so show, click, skip and time-over read whatever AdInfo it holds
        // by then.
        final SplashAdWrapper splashAd = new SplashAdWrapper("noah");
        SplashAd.getAd(AdUnionTool.getAdTool().getContext(), null, slot.getUnitId(), new SplashAd.AdListener() {

            @Override
            public void onAdLoaded(SplashAd ad) {
                if (ad != null) {

                    // Unlike the feed path, no template or express view size is copied; unitId is
                    // set again from the slot after AdInfo.create.
                    final AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);
                    adInfo.requestId = scene;
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (int) ad.getPrice();
                            float cpm = (float) ad.getPrice() / 100;
                            adInfo.cpm = String.format("%.2f", cpm).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.unitId = slot.getUnitId();
                    adInfo.validTime = slot.getValid_time();

                    // The duration from the slot's start of fetching is set before trackLoad and
                    // reset to 0 right after, so only the load event carries it. A fetch started
                    // at 1000 ms and loaded at 1350 ms reports 350.
                    adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    splashAd.setAdInfo(adInfo);

                    // 设置加载得到的 NOAH 开屏广告实例
                    splashAd.setNoahSplashAd(ad);

                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0L;

                    // Without a listener the loaded ad is only tracked and the wrapper is not
                    // handed to anyone.
                    if (listener != null) {
                        listener.onLoad(splashAd);
                    }



                } else {
                    // No-data tracking uses 60008 and runs only when preload is false; the loader
                    // or listener is told either way.
                    if (loader != null && !loader.isFinished()) {
                        loader.loadAd("noah");
                    } else if (listener != null) {
                        listener.onError(-1, "noah请求开屏广告无返回数据");
                    }
                    if (!preload) {
                        AdEventTracker.trackError(slot.getSlotId(), "noah", 60008, "");
                    } else {
                        slot.getSlotId();
                    }
                }
            }

            @Override
            public void onAdError(AdError error) {
                // error is used without a null check, so this path relies on the SDK passing a
                // non-null AdError. The failure is tracked before the loader or listener is told,
                // the reverse of the feed path's order. The listener's message carries the SDK
                // message after a fixed prefix.
                error.toString();
                if (preload) {
                    error.getErrorCode();
                    error.getErrorMessage();
                } else {
                    AdEventTracker.trackError(slot, "noah", 60007, error.getErrorCode() + ":" + error.getErrorMessage());
                }
                if (loader != null && !loader.isFinished()) {
                    loader.loadAd("noah");
                } else if (listener != null) {
                    listener.onError(error.getErrorCode(), "noah请求开屏广告失败:" + error.getErrorMessage());
                }
            }

            @Override
            public void onAdShown(SplashAd ad) {
                ad.getAdId();
                // Show is reported with the wrapper's AdInfo, and the caller's onAdShow receives a
                // null view.
                AdEventTracker.reportShow(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdShow(null);
                }
            }

            @Override
            public void onAdClicked(SplashAd ad) {
                ad.getAdId();
                AdEventTracker.reportClick(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdClick(null);
                }
                // clicked is per splash request, so the click report and GdtAdHelper.cacheAdInfo
                // for cacheOnClick run at most once even if the SDK reports several clicks.
                if (splashAd.getAdInfo() != null && splashAd.getAdInfo().cacheOnClick && !clicked) {
                    AdEventTracker.trackClickReport(splashAd.getAdInfo());
                    GdtAdHelper.cacheAdInfo(splashAd.getAdInfo().pkgName, splashAd.getAdInfo());
                    clicked = true;
                }
            }

            private boolean clicked;

            @Override
            public void onAdTimeOver(SplashAd ad) {
                // The end of the splash countdown is tracked as a dismiss and forwarded as
                // onAdTimeOver.
                AdEventTracker.trackDismiss(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdTimeOver();
                }
            }

            @Override
            public void onAdSkip(SplashAd ad) {
                // A user skip is reported separately from time-over and forwarded as onAdSkip.
                AdEventTracker.reportSkip(splashAd.getAdInfo());
                if (splashAd.getInteractionListener() != null) {
                    splashAd.getInteractionListener().onAdSkip();
                }
            }

            // Landing page, click interception, extra stats and splash reward callbacks are not
            // forwarded.
            @Override
            public void onSplashLpShow(boolean b) {

            }

            @Override
            public void onInterceptClick(int i, Map<String, String> map) {

            }

            @Override
            public void onAdExtraStat(int i, String s, Map<String, String> map) {

            }

            @Override
            public void onAdReward(ISplashRewardListener iSplashRewardListener) {

            }
        });


    }

    /**
     * 请求激励视频
     *
     * @param slot slot
     */
    public static void loadRewardVideoAd(final UnionAdSlot slot, final AdRequestConfig config) {
        // A null config returns with no callback and no tracking, since config carries the only
        // loader and listener that could be told.
        if (config == null) {
            return;
        }
        // For a null slot or an uninitialized SDK, the loader moves on as for a failed load, and
        // without a loader the listener gets an error. Outside preload the failure is tracked
        // with a code that tells the two cases apart, and a null slot is tracked with slot id 0.
        if (slot == null || !initialized) {
            if (config.loader != null) {
                if (!config.loader.shouldRetry(60006, "noah请求激励视频广告错误")) {
                    config.loader.loadAd("noah");
                }
            } else if (config.rewardListener != null) {
                config.rewardListener.onError(60006, "noah请求激励视频广告错误");
            }
            if (!config.bidding) {
                AdEventTracker.trackError(slot == null ? 0 : slot.getSlotId(), "noah", !initialized ? 60006 : 60001, "");
            } else {
                if (slot != null) {
                    slot.getSlotId();
                }
            }
            return;
        }

        // A bidding request for a unit id that already has a cached ad is not sent. The loader
        // moves on only if shouldRetry returns false for 60007; the listener is never called, and
        // nothing is requested or tracked.
        if (config.bidding && AdCacheUtils.hasCache(slot.getUnitId())) {
            if (config.loader != null && !config.loader.shouldRetry(60007, slot.getUnitId() + "广告位已经存在缓存")) {
                config.loader.loadAd("noah");
            }
            return;
        }

        slot.getUnitId();
        slot.getWf_switch();
        // The shared slot object is changed to request a single ad before the SDK call.
        slot.setAdCount(1);

        AdEventTracker.reportRequest(slot, "noah", config.bidding);
        // As with splash, one holder is shared by every callback. Its AdInfo and rewardedVideoAd
        // are set only on load.
        final RewardAdHolder holder = new RewardAdHolder("noah");

        RewardedVideoAd.getAd(AdUnionTool.getAdTool().getContext(), slot.getUnitId(), new RewardedVideoAd.AdListener() {

            // Set in onAdShown and read in onAdClosed. A show at 10,000 ms and a close at 40,000
            // ms report a play duration of 30,000.
            private long showStartTime = 0L;

            @Override
            public void onAdLoaded(RewardedVideoAd ad) {


                if (ad != null) {
                    AdInfo adInfo = AdInfo.create(slot.getSlotId(), slot.getUnitId(), ad);
                    adInfo.requestId = config.requestId;
                    adInfo.appInfo = slot.getAppInfo();
                    adInfo.webInfo = slot.getWebInfo();
                    adInfo.wfSwitch = slot.getWf_switch();
                    adInfo.wfSort = slot.getWf_sort();
                    adInfo.validTime = slot.getValid_time();
                    // loadDuration holds the time from the slot's start of fetching until this
                    // load.
                    adInfo.loadDuration = System.currentTimeMillis() - slot.getStartFetchTime();
                    adInfo.reqCount = slot.getReq_count();
                    adInfo.retryCount = slot.getRty_cn();
                    adInfo.isForce = slot.isIs_force();
                    // Fixed to "noah". The bidding methods below map only gdt, tt and ks to adn
                    // names, so a winner or loser with this source gets an empty name there.
                    adInfo.source = "noah";
                    try {
                        if ("2".equals(slot.getWf_switch())) {
                            adInfo.ecpm = (int) ad.getPrice();
                            float cpm = (float) ad.getPrice() / 100;
                            adInfo.cpm = String.format("%.2f", cpm).replace(",", ".");
                        } else {
                            adInfo.cpm = slot.getCpm();
                        }
                    } catch (Exception e) {
                    }
                    holder.setAdInfo(adInfo);
                    holder.rewardedVideoAd = ad;
                    // The session check runs on every load but acts only in bidding mode. A
                    // bidding ad whose session id matches a cached ad of this slot is reported as
                    // a duplicate and dropped, without trackLoad or any load callback. A loader
                    // then moves on only if shouldRetry returns false.
                    boolean cached = isSessionCached(slot.getSlotId(), holder.rewardedVideoAd);
                    if (config.bidding && cached) {
                        AdEventTracker.reportDuplicate(adInfo);
                        if (config.loader == null || config.loader.shouldRetry(60007, "noah请求激励视频广告成功、存在相同的物料，不做缓存")) {
                            return;
                        }
                        config.loader.loadAd("noah");
                        return;
                    }
                    AdEventTracker.trackLoad(adInfo);
                    adInfo.loadDuration = 0L;

                    // Only non-bidding loads also get a preload report.
                    if (!config.bidding) {
                        AdEventTracker.reportPreload(adInfo);
                    }
                    // Bidding results go to the loader's onResult. Anything else goes to the
                    // listener, including bidding without a loader and non-bidding requests that
                    // have a loader.
                    if (config.loader != null && config.bidding) {
                        config.loader.onResult(holder);
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onLoad(holder);
                    }
                } else {
                    // Here the loader is used only while not finished, unlike onAdError, which
                    // always asks it through shouldRetry.
                    if (config.loader != null && !config.loader.isFinished()) {
                        config.loader.loadAd("noah");
                    } else if (config.rewardListener != null) {
                        config.rewardListener.onError(-1, "请求noah激励视频广告无返回数据");
                    }
                    if (config.bidding) {
                        slot.getSlotId();
                    } else {
                        AdEventTracker.trackError(slot.getSlotId(), "noah", 60008, "");
                    }
                }
            }

            @Override
            public void onAdError(AdError error) {
                error.toString();
                if (!config.bidding) {
                    AdEventTracker.trackError(slot, "noah", 60007, error.toString());
                }
                slot.getUnitId();
                error.toString();
                if (config.loader != null) {
                    int errorCode = error.getErrorCode();
                    String errorMsg = error.getErrorMessage();
                    if (!config.loader.shouldRetry(errorCode, errorMsg)) {
                        config.loader.loadAd("noah");
                    }
                } else if (config.rewardListener != null) {
                    config.rewardListener.onError(error.getErrorCode(), error.getErrorMessage());
                }
            }

            @Override
            public void onAdShown(RewardedVideoAd rewardedVideoAd) {
                Double price = rewardedVideoAd.getPrice();
                // Recorded so onAdClosed can compute how long the ad was on screen.
                showStartTime = System.currentTimeMillis();
                AdEventTracker.reportShow(holder.getAdInfo());
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdShow();
                }
            }

            @Override
            public void onAdClicked(RewardedVideoAd ad) {
                // The caller hears the click before it is reported.
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onAdVideoBarClick();
                }
                AdEventTracker.reportClick(holder.getAdInfo());
            }


            @Override
            public void onAdClosed(RewardedVideoAd ad) {
                // The again-dialog, close report, play duration and dispatcher preload run in this
                // order inside one try. An exception in any of them is dropped and skips the steps
                // after it.
                try {
                    FeedDialogUtils.showAgainDialog(holder.getAdInteractionListener(), holder.getAdInfo());
                    AdEventTracker.reportClose(holder.getAdInfo());
                    long playDuration = System.currentTimeMillis() - showStartTime;
                    AdEventTracker.reportPlayDuration(holder.getAdInfo(), playDuration);

                    AdSlotDispatcher.preloadAds(holder.getAdInfo());
                } catch (Exception e) {
                    e.getMessage();
                }
            }

            @Override
            public void onVideoStart(RewardedVideoAd ad) {
            }

            @Override
            public void onVideoEnd(RewardedVideoAd ad) {
                // The caller hears completion before it is reported.
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onVideoComplete();
                }
                AdEventTracker.reportVideoComplete(holder.getAdInfo());
            }

            @Override
            public void onRewarded(RewardedVideoAd ad) {
                // Reward is verified as true with amount 2 when AdCache.rewardDouble is set and 1
                // otherwise, plus fixed 0 and an empty string, before the reward is tracked.
                if (holder.getAdInteractionListener() != null) {
                    holder.getAdInteractionListener().onRewardVerify(true, AdCache.rewardDouble ? 2 : 1, 0, "");
                }
                AdEventTracker.trackReward(holder.getAdInfo());
            }
        });
    }

    /**
     * Compares the ad's session id with the sessionId in the AdInfo of every cached ad under
     * slotId. It checks AdCache's feed, rewarded and splash maps in that order and returns true at
     * the first match. Each map is searched only when it is non-null and non-empty and holds a
     * non-null, non-empty list for the slot. Any exception, such as a null session id or a cached
     * ad without AdInfo, is swallowed and gives false. If the rewarded map holds sessions "a" and
     * "b" for slot 7, a new ad with session "b" returns true.
     */
    static boolean isSessionCached(long slotId, RewardedVideoAd ad) {
        try {
            String session = ad.getSessionId();
            if (AdCache.feedAds != null && AdCache.feedAds.size() > 0 && AdCache.feedAds.containsKey(slotId) && AdCache.feedAds.get(slotId) != null && AdCache.feedAds.get(slotId).size() > 0) {
                for (int i = 0; i < AdCache.feedAds.get(slotId).size(); i++) {
                    if (session.equals(AdCache.feedAds.get(slotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
            if (AdCache.rewardVideoAds != null && AdCache.rewardVideoAds.size() > 0 && AdCache.rewardVideoAds.containsKey(slotId) && AdCache.rewardVideoAds.get(slotId) != null && AdCache.rewardVideoAds.get(slotId).size() > 0) {
                for (int i = 0; i < AdCache.rewardVideoAds.get(slotId).size(); i++) {
                    if (session.equals(AdCache.rewardVideoAds.get(slotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
            if (AdCache.splashCache != null && AdCache.splashCache.size() > 0 && AdCache.splashCache.containsKey(slotId) && AdCache.splashCache.get(slotId) != null && AdCache.splashCache.get(slotId).size() > 0) {
                for (int i = 0; i < AdCache.splashCache.get(slotId).size(); i++) {
                    if (session.equals(AdCache.splashCache.get(slotId).get(i).getAdInfo().sessionId)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return false;
    }

    /**
     * Tells a losing NOAH ad that it lost. The branch is chosen by the type of either argument:
     * rewarded first, then splash, then feed. The loser is cast to the NOAH-backed holder or
     * wrapper, so it must be the NOAH ad. With a winner, the price comes from the winner's AdInfo;
     * with no winner, rewarded and feed use the slot's average cpm, and splash sends nothing. Any
     * exception, including a failed cast, is tracked as a bidding error under
     * "third_bidding_loss".
     */
    public static void reportBiddingLoss(long slotId, Object winner, Object loser) {
        try {


            if (winner instanceof UnionRewardVideoAd || loser instanceof UnionRewardVideoAd) {
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) winner).getAdInfo().slotId);
                    String cpm = ((UnionRewardVideoAd) winner).getAdInfo().cpm;
                    // Converts the winner's cpm string back to the unit of AdInfo.ecpm, so
                    // "12.34" gives 1234. A cpm of exactly "1" is replaced by the slot's lowest
                    // cpm, so a lowest cpm of 5 gives 500. A cpm that is not a number throws, and
                    // the outer catch tracks it as a bidding error.
                    int ecpm = (int) (Double.parseDouble("1".equals(cpm) ? String.valueOf(lowCpm) : cpm) * 100);

                    // reportData must be non-null. When its source is non-empty, its report cpm
                    // replaces the price and is stored on the loser: a report cpm of 9.5 gives
                    // price 950 and reportCpm "9.5".
                    BiddingReportData reportData = BiddingPriceCalculator.calculateFxsReport("noah", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                    if (!TextUtils.isEmpty(reportData.getSource())) {
                        ecpm = (int) (reportData.getReportCpm() * 100);
                        ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = ecpm / 100.0 + "";
                        ((UnionRewardVideoAd) loser).getAdInfo().reportSource = reportData.getSource();
                    }
                    // Winner sources map as gdt to ylh, tt to tt and ks to kuai; any other source
                    // gives an empty name.
                    String adnName = "gdt".equals(((UnionRewardVideoAd) winner).getAdInfo().source) ? "ylh" : ("tt".equals(((UnionRewardVideoAd) winner).getAdInfo().source) ? "tt" : ("ks".equals(((UnionRewardVideoAd) winner).getAdInfo().source) ? "kuai" : ""));
                    BiddingInfo lose = BiddingInfo.newBuilder()
                            .setAdnName(adnName)
                            .setPrice(ecpm) //price取自竞胜方的物料
                            .setBidType("RTB")
                            .setResult("1")//广告平台于竞价失败，填1
                            .build();

                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(lose)
                            .build();
                    // A failed notification is tracked as a bidding error and returns before
                    // reportBidding, so it is never also recorded as a bidding loss.
                    try {
                        ((RewardAdHolder) loser).rewardedVideoAd.sendNotification(false, ((UnionRewardVideoAd) loser).getAdInfo().ecpm, 1, biddingInfoList);
                    } catch (Exception e) {
                        e.getMessage();
                        AdEventTracker.trackBiddingError("noah", slotId, "third_bidding_loss", e.getLocalizedMessage());
                        return;
                    }
                    AdEventTracker.reportBidding("noah", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), (UnionRewardVideoAd) loser, "third_bidding_loss");
                    return;
                } else if (winner == null && loser != null) {
                    // No winner: the loss is reported against "other" at the slot's average cpm in
                    // ecpm units, so an average of 3.2 gives price 320. Here a failing
                    // notification reaches the outer catch instead of returning early.
                    double averageCPM = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    BiddingInfo lose = BiddingInfo.newBuilder()
                            .setAdnName("other")
                            .setPrice((int) (averageCPM * 100))
                            .setBidType("RTB")
                            .setResult("1")//广告平台于竞价失败，填1
                            .build();

                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(lose)
                            .build();
                    ((RewardAdHolder) loser).rewardedVideoAd.sendNotification(false, ((UnionRewardVideoAd) loser).getAdInfo().ecpm, 1, biddingInfoList);
                    // reportBidding gets a null winner, so the record carries only the loser.
                    AdEventTracker.reportBidding("noah", slotId, null, loser, "third_bidding_loss");
                    return;
                }
            } else if (winner instanceof UnionSplashAd || loser instanceof UnionSplashAd) {
                if (winner != null && ((UnionSplashAd) winner).getAdInfo() != null) {

                    // Same source-to-name mapping as the rewarded branch, written as if-else.
                    String name = "";
                    if ("gdt".equals(((UnionSplashAd) winner).getAdInfo().source)) {
                        name = "ylh";
                    } else if ("tt".equals(((UnionSplashAd) winner).getAdInfo().source)) {
                        name = "tt";
                    } else if ("ks".equals(((UnionSplashAd) winner).getAdInfo().source)) {
                        name = "kuai";
                    }
                    // The winner's AdInfo.ecpm already holds a raw SDK price, so it is passed on
                    // without a × 100 step.
                    BiddingInfo lose = BiddingInfo.newBuilder()
                            .setAdnName(name)
                            .setPrice((int) ((UnionSplashAd) winner).getAdInfo().ecpm) //price取自竞胜方的物料
                            .setBidType("RTB")
                            .setResult("1")//广告平台于竞价失败，填1
                            .build();

                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(lose)
                            .build();
                    ((UnionSplashAd) loser).getNoahSplashAd().sendNotification(false, (int) ((UnionSplashAd) loser).getAdInfo().ecpm, 1, biddingInfoList);
                    // Reached only with a winner; a splash loss without a winner falls through and
                    // sends nothing.
                    AdEventTracker.reportBidding("noah", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_loss");
                    return;
                }
            } else if (winner instanceof UnionFeedAd || loser instanceof UnionFeedAd) {
                // Uses the same cpm-to-ecpm conversion as the rewarded branch, including the
                // lowest-cpm substitution for "1", but has no report calculator step. It sends
                // only the price and 1 through sendLossNotification.
                if (winner != null && ((UnionFeedAd) winner).getAdInfo() != null) {

                    int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionFeedAd) winner).getAdInfo().slotId);
                    String cpm = ((UnionFeedAd) winner).getAdInfo().cpm;
                    int ecpm = (int) (Double.parseDouble("1".equals(cpm) ? String.valueOf(lowCpm) : cpm) * 100);

                    ((UnionFeedAd) loser).getNoahFeedAd().sendLossNotification(ecpm, 1);
                    AdEventTracker.reportBidding("noah", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_loss");
                } else if (winner == null && loser != null) {
                    // No winner: the slot's average cpm × 100 is sent, so 2.5 gives 250.
                    double averageCPM = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId);
                    ((UnionFeedAd) loser).getNoahFeedAd().sendLossNotification((int) (averageCPM * 100), 1);
                    AdEventTracker.reportBidding("noah", slotId, null, loser, "third_bidding_loss");
                }
            }
        } catch (Exception e) {
            e.getMessage();
            AdEventTracker.trackBiddingError("noah", slotId, "third_bidding_loss", e.getLocalizedMessage());
        }
    }

    /**
     * Tells a winning NOAH ad the price it beat. The branch is chosen by the winner's type alone,
     * and the winner must be the NOAH-backed holder or wrapper. Rewarded takes the price from the
     * loser's cpm, and splash and feed from the loser's ecpm. Without a usable loser, rewarded and
     * feed fall back to the slot's average cpm and splash to 0. Exceptions are tracked as bidding
     * errors under "third_bidding_win".
     */
    public static void reportBiddingWin(long slotId, Object winner, Object loser) {
        try {
            if (winner instanceof UnionRewardVideoAd) {
                if (winner != null && ((UnionRewardVideoAd) winner).getAdInfo() != null) {
                    double ecpm;
                    String adnName = "";
                    // A rewarded loser's cpm is turned into ecpm units as in reportBiddingLoss,
                    // with "1" replaced by the slot's lowest cpm. Without one, the price is the
                    // average cpm × 100 with an empty adn name, so 4.25 gives 425.
                    if (loser != null && loser instanceof UnionRewardVideoAd && ((UnionRewardVideoAd) loser).getAdInfo() != null) {
                        int lowCpm = AdTool.getAdTool().getAdxManager().getLowestCpm(((UnionRewardVideoAd) loser).getAdInfo().slotId);
                        String cpm = ((UnionRewardVideoAd) loser).getAdInfo().cpm;
                        ecpm = Double.parseDouble("1".equals(cpm) ? String.valueOf(lowCpm) : cpm) * 100;
                        // Same as the loss path: a report with a non-empty source replaces the
                        // price and is recorded on the loser, and the adn name is mapped from the
                        // loser's source.
                        BiddingReportData reportData = BiddingPriceCalculator.calculateXsReport("noah", (UnionRewardVideoAd) winner, (UnionRewardVideoAd) loser);
                        adnName = "gdt".equals(((UnionRewardVideoAd) loser).getAdInfo().source) ? "ylh" : ("tt".equals(((UnionRewardVideoAd) loser).getAdInfo().source) ? "tt" : ("ks".equals(((UnionRewardVideoAd) loser).getAdInfo().source) ? "kuai" : ""));
                        if (!TextUtils.isEmpty(reportData.getSource())) {
                            ecpm = reportData.getReportCpm() * 100.0;
                            ((UnionRewardVideoAd) loser).getAdInfo().reportCpm = (ecpm / 100.0) + "";
                            ((UnionRewardVideoAd) loser).getAdInfo().reportSource = reportData.getSource();
                        }
                    } else {
                        ecpm = AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100;
                    }

                    BiddingInfo win = BiddingInfo.newBuilder()
                            .setAdnName(adnName)
                            .setPrice((int) ecpm) //price的从竞败方的物料中获取
                            .setBidType("RTB")
                            .setResult("0")//竞价成功，填0
                            .build();

                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(win)
                            .build();
                    // The winner passes its own ecpm and 0. A failing notification is tracked and
                    // returns before reportBidding, so it is never also recorded as a win.
                    try {

                        ((RewardAdHolder) winner).rewardedVideoAd.sendNotification(true, ((UnionRewardVideoAd) winner).getAdInfo().ecpm, 0, biddingInfoList);
                    } catch (Exception e) {
                        e.getMessage();
                        AdEventTracker.trackBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
                        return;
                    }
                    AdEventTracker.reportBidding("noah", slotId, ((UnionRewardVideoAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            } else if (winner instanceof UnionSplashAd) {
                if (winner != null && ((UnionSplashAd) winner).getAdInfo() != null) {
                    // Without a splash loser that has an AdInfo, the win is sent with price 0 and
                    // an empty adn name.
                    int ecpm = 0;
                    String adnName = "";
                    if (loser != null && loser instanceof UnionSplashAd && ((UnionSplashAd) loser).getAdInfo() != null) {
                        if ("gdt".equals(((UnionSplashAd) loser).getAdInfo().source)) {
                            adnName = "ylh";
                        } else if ("tt".equals(((UnionSplashAd) loser).getAdInfo().source)) {
                            adnName = "tt";
                        } else if ("ks".equals(((UnionSplashAd) loser).getAdInfo().source)) {
                            adnName = "kuai";
                        }

                        // The loser's ecpm is already in raw SDK units, so it is used as the price
                        // without conversion.
                        ecpm = ((UnionSplashAd) loser).getAdInfo().ecpm;
                    }

                    BiddingInfo win = BiddingInfo.newBuilder()
                            .setAdnName(adnName)
                            .setPrice(ecpm) //price的从竞败方的物料中获取
                            .setBidType("RTB")
                            .setResult("0")//竞价成功，填0
                            .build();

                    BiddingInfoList biddingInfoList = BiddingInfoList.newBuilder()
                            .add(win)
                            .build();
                    ((UnionSplashAd) winner).getNoahSplashAd().sendNotification(true, ((UnionSplashAd) winner).getAdInfo().ecpm, 0, biddingInfoList);
                    AdEventTracker.reportBidding("noah", slotId, ((UnionSplashAd) winner).getAdInfo(), loser, "third_bidding_win");
                }
            } else if (winner instanceof UnionFeedAd) {


                // Starts from the slot's average cpm × 100. A loser with an AdInfo overrides it
                // with its own ecpm. The loser is cast to UnionFeedAd without a type check, so a
                // loser of another type throws into the catch and is tracked as a bidding error.
                int winCpm = (int) (AdTool.getAdTool().getAdxManager().getAvgCpm(slotId) * 100);

                if (loser != null && ((UnionFeedAd) loser).getAdInfo() != null) {
                    winCpm = ((UnionFeedAd) loser).getAdInfo().ecpm;
                }

                ((UnionFeedAd) winner).getNoahFeedAd().sendWinNotification(winCpm);
                AdEventTracker.reportBidding("noah", slotId, ((UnionFeedAd) winner).getAdInfo(), loser, "third_bidding_win");
            }
        } catch (Exception e) {
            e.getMessage();
            AdEventTracker.trackBiddingError("noah", slotId, "third_bidding_win", e.getLocalizedMessage());
        }
    }
}
