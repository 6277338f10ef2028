/*
 * Wraps one loaded ad from any of several networks behind the UnionFullScreenVideoAd interface.
 * Each ad is tagged by a source string ("tt", "ks", "gdt", "ssp" or "smb"), and the network's ad
 * object is held in one of many nullable fields. Metadata getters read the shared AdInfo, which
 * the listener classes also read and update while the ad runs. isValid combines an age limit
 * counted from construction with per-network readiness checks. showFullScreenVideoAd posts to the
 * main thread, picks the first matching source and ad-object pair, attaches listeners, and shows
 * the ad either natively or inside a feed or splash dialog.
 */
package com.lannevel.union.sdk.drawvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.ui.FeedDialogUtils;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;

import java.util.HashMap;

public final class FullScreenVideoAdWrapper implements UnionFullScreenVideoAd {

    /**
     * Shared metadata for this ad; package-private so the listener classes read it directly, and
     * some of them overwrite its source field when the ad shows.
     */
    AdInfo adInfo;
    public UnionFullScreenAdInteractionListener interactionListener;

    /**
     * Stamped by the listeners when the ad shows; close handlers subtract it from the current time
     * to get play duration.
     */
    public long adShowTime = 0;
    /**
     * Set in every constructor; it is the base for getCacheTime and for the validity window in
     * isValid.
     */
    private long createTime = 0;
    /**
     * Static, so it is shared by every wrapper. It is reset to 0 by the two "tt" constructors and
     * incremented by TtFullScreenListener on bar clicks.
     */
    public static int vivoClickCount = 0;
    /**
     * The network tag chosen by the constructor. isValid compares it case-sensitively, while
     * showFullScreenVideoAd ignores case.
     */
    public String source;
    /**
     * Bound to the main looper, so showFullScreenVideoAd runs the show on the UI thread whatever
     * thread calls it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean pending;
    /**
     * Incremented by DislikeCallback; the feed dialog is dismissed once it reaches 2.
     */
    int dislikeCount = 0;

    /**
     * Each constructor records the creation time and a source tag and stores its one ad object;
     * all other ad fields stay null.
     */
    public FullScreenVideoAdWrapper(ExpressResponse sspFeedResponse, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        source = "ssp";
        this.sspFeedResponse = sspFeedResponse;
        this.adInfo = adInfo;
    }

    /**
     * No constructor sets these splash objects; they are assigned directly on the public fields
     * after the wrapper is created.
     */
    public SplashAD gdtSplashAd;
    public WindSplashAD smbSplashAd;
    public SplashAd sspSplashAd;
    public KsSplashScreenAd ksSplashAd;
    public CSJSplashAd ttSplashAd;

    /**
     * Interstitial objects, also assigned directly; showFullScreenVideoAd shows these natively
     * rather than in a dialog.
     */
    public ExpressInterstitialAd sspInterstitialAd;
    public UnifiedInterstitialAD gdtInterstitialAd;
    public WindNewInterstitialAd smbInterstitialAd;

    /**
     * Unlike the "ks" and "ssp" constructors, the "tt" constructors reset the static
     * vivoClickCount to 0.
     */
    public FullScreenVideoAdWrapper(TTFullScreenVideoAd admob, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        source = "tt";
        ttFullScreenAd = admob;
        this.adInfo = adInfo;
        vivoClickCount = 0;
    }

    public TTFullScreenVideoAd ttFullScreenAd;
    public ExpressResponse sspFeedResponse;
    public NativeExpressADView gdtFeedView;
    public KsFullScreenVideoAd ksFullScreenAd;
    public FeedDialogUtils.AdRenderListener renderListener;

    public TTNativeExpressAd ttFeedAd;

    public KsFeedAd ksFeedAd;

    public FullScreenVideoAdWrapper(TTNativeExpressAd admob, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        source = "tt";
        ttFeedAd = admob;
        this.adInfo = adInfo;
        vivoClickCount = 0;
    }

    public FullScreenVideoAdWrapper(KsFeedAd ksFeedAd, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        source = "ks";
        this.ksFeedAd = ksFeedAd;
        this.adInfo = adInfo;
    }

    public FullScreenVideoAdWrapper(KsFullScreenVideoAd admob, AdInfo adInfo) {
        createTime = System.currentTimeMillis();
        source = "ks";
        ksFullScreenAd = admob;
        this.adInfo = adInfo;

    }

    /**
     * Generic constructor for ads whose object is assigned afterwards. A null adInfo leaves the
     * field null, so the getters fall back to their defaults.
     */
    public FullScreenVideoAdWrapper(AdInfo adInfo, String source) {
        createTime = System.currentTimeMillis();
        this.source = source;
        if (adInfo != null) {
            this.adInfo = adInfo;
        }
    }


    @Override
    public final String getAct() {
        if (this.adInfo != null) {
            return this.adInfo.act;
        }
        return null;
    }

    @Override
    public final AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public final UnionFullScreenAdInteractionListener getAdInteractionListener() {
        return this.interactionListener;
    }

    /**
     * Returns the app name only when PkgInstallUtils.isMatchPkgName accepts the package name for
     * the recorded source; otherwise it returns null, as it does without adInfo.
     */
    @Override
    public final String getAppName() {
        if (this.adInfo != null && PkgInstallUtils.isMatchPkgName(adInfo.pkgName, adInfo.source)) {
            return adInfo.appName;
        }
        return null;
    }

    @Override
    public final String getCacheTime() {
        // Whole seconds since construction, returned as text; e.g. a wrapper created 125,400 ms
        // ago gives "125".
        long cacheTime = (System.currentTimeMillis() - createTime) / 1000;
        return "" + cacheTime;
    }

    @Override
    public final String getCpm() {
        // Without adInfo the CPM defaults to "0"; otherwise the stored value is returned as it is.
        if (this.adInfo == null) {
            return "0";
        }
        return this.adInfo.cpm;
    }

    @Override
    public final String getId() {
        return adInfo != null ? adInfo.unionAdId : "";
    }

    @Override
    public final String getPkgName() {
        if (this.adInfo != null && PkgInstallUtils.isMatchPkgName(adInfo.pkgName, adInfo.source)) {
            return adInfo.pkgName;
        }
        return null;
    }

    @Override
    public final String getWfSort() {
        if (this.adInfo == null) {
            return "";
        }
        return this.adInfo.wfSort;
    }

    @Override
    public final boolean isApp() {
        // Defaults to true when there is no adInfo.
        if (this.adInfo != null) {
            return this.adInfo.isApp;
        }
        return true;
    }

    @Override
    public final boolean isClose() {
        // Only a closeFlag of exactly "1" counts as closed.
        if (this.adInfo != null) {
            return "1".equals(this.adInfo.closeFlag);
        }
        return false;
    }

    /**
     * The ad is valid while younger than adInfo.validTime milliseconds, or 10 minutes (600,000 ms)
     * when that value is missing or not positive, and while each checked network object for the
     * current source still reports itself ready. E.g. a "ks" wrapper created 5 minutes ago with no
     * validTime stays valid unless its ks ad reports not enabled.
     */
    @Override
    public final boolean isValid() {
        long duration;
        if (this.adInfo != null && this.adInfo.validTime > 0) {
            duration = this.adInfo.validTime;
        } else {
            duration = 10 * 60 * 1000L;
        }
        // At or past the limit the ad is stale, whatever the network object says.
        if (System.currentTimeMillis() - createTime >= duration) {
            return false;
        } else {
            // Objects that are null or belong to another source are skipped. No readiness check
            // exists for "tt" objects, so those rely on the age limit alone.
            if ("ssp".equals(source) && sspFeedResponse != null && !sspFeedResponse.isAdAvailable()) {
                return false;
            }
            if ("gdt".equals(source) && gdtFeedView != null && !gdtFeedView.isValid()) {
                return false;
            }
            if ("gdt".equals(source) && gdtSplashAd != null && !gdtSplashAd.isValid()) {
                return false;
            }
            if ("smb".equals(source) && smbSplashAd != null && !smbSplashAd.isReady()) {
                return false;
            }
            if ("ssp".equals(source) && sspSplashAd != null && !sspSplashAd.isReady()) {
                return false;
            }
            if ("ks".equals(source) && ksSplashAd != null && !ksSplashAd.isAdEnable()) {
                return false;
            }
            if ("ks".equals(source) && ksFullScreenAd != null && !ksFullScreenAd.isAdEnable()) {
                return false;
            }
            if ("gdt".equals(source) && gdtInterstitialAd != null && !gdtInterstitialAd.isValid()) {
                return false;
            }
            if ("ssp".equals(source) && sspInterstitialAd != null && !sspInterstitialAd.isReady()) {
                return false;
            }
            if ("smb".equals(source) && smbInterstitialAd != null && !smbInterstitialAd.isReady()) {
                return false;
            }
            return true;
        }
    }

    @Override
    public final void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public final void setUnionFullScreenAdInteractionListener(UnionFullScreenAdInteractionListener interactionListener) {
        this.interactionListener = interactionListener;
    }

    /**
     * Returns at once; the show happens on a later pass of the main loop.
     */
    @Override
    public final void showFullScreenVideoAd(Activity activity) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adInfo != null) {
                    // Records how long the ad waited in cache and stores adInfo under its package
                    // name before anything is shown.
                    adInfo.cacheTime = getCacheTime();
                    PkgInstallUtils.cacheAdInfoList(adInfo.pkgName, adInfo);
                }
                // Counted before a branch is chosen, so a show that ends in reportShowFail still
                // increments it.
                UnionRewardAdCountUtils.addRewardAdCount();
                // Branches are tried in order, and the first whose source matches (ignoring case)
                // and whose ad object is set wins. Native full-screen and interstitial ads come
                // first, then feed ads in a dialog, then splash ads in a dialog. E.g. a "tt"
                // wrapper with both ttFullScreenAd and ttFeedAd set shows only the full-screen
                // video.
                if ("tt".equalsIgnoreCase(source) && ttFullScreenAd != null) {
                    if (ttFullScreenAd != null) {
                        // Listeners are attached just before showing and bound to the current
                        // interactionListener, so the app's listener must already be set when this
                        // runs for its events to arrive.
                        ttFullScreenAd.setFullScreenVideoAdInteractionListener(new TtFullScreenListener(FullScreenVideoAdWrapper.this,interactionListener));
                        // 4: download-type interaction
                        if (ttFullScreenAd.getInteractionType() == 4) {
                            ttFullScreenAd.setDownloadListener(new TtFullScreenDownloadListener(FullScreenVideoAdWrapper.this));
                        }
                    }
                    ttFullScreenAd.showFullScreenVideoAd(activity);
                } else if ("gdt".equalsIgnoreCase(source) && gdtInterstitialAd != null) {
                    GdtAdHelper.showInterstitialAd(gdtInterstitialAd, activity);
                } else if ("ks".equalsIgnoreCase(source) && ksFullScreenAd != null) {
                    // The listener is attached only when the ks ad reports itself enabled, but the
                    // show is attempted either way.
                    if (ksFullScreenAd != null && ksFullScreenAd.isAdEnable()) {
                        ksFullScreenAd.setFullScreenVideoAdInteractionListener(new KsFullScreenListener(FullScreenVideoAdWrapper.this,interactionListener));
                    }
                    ksFullScreenAd.showFullScreenVideoAd(activity, null);
                } else if ("ssp".equalsIgnoreCase(source) && sspInterstitialAd != null) {
                    BaiduSspAdHelper.showExpressInterstitial(sspInterstitialAd, adInfo, activity);
                } else if ("smb".equalsIgnoreCase(source) && adInfo != null && smbInterstitialAd != null) {
                    try {
                        if (smbInterstitialAd != null && smbInterstitialAd.isReady()) {
                            HashMap<String, String> options = new HashMap<>();
                            options.put("scene_id", String.valueOf(adInfo.slotId));
                            options.put("scene_desc", "全屏");
                            smbInterstitialAd.show(options);
                        } else {
                            AdEventTracker.reportShowFail(adInfo, "smb");
                        }
                    } catch (Exception e) {
                        AdEventTracker.reportShowFail(adInfo, "smb");
                        e.printStackTrace();
                    }
                } else if ("tt".equalsIgnoreCase(source) && ttFeedAd != null) {
                    // Feed ads are rendered inside a dialog that receives this wrapper and the
                    // listener; DislikeCallback and the "ssp" close listener dismiss that dialog.
                    FeedDialogUtils.showFeedDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else if ("gdt".equalsIgnoreCase(source) && gdtFeedView != null) {
                    FeedDialogUtils.showFeedDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else if ("ks".equalsIgnoreCase(source) && ksFeedAd != null) {
                    FeedDialogUtils.showFeedDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else if ("ssp".equalsIgnoreCase(source) && sspFeedResponse != null) {
                    FeedDialogUtils.showFeedDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else if ("tt".equalsIgnoreCase(source) && ttSplashAd != null) {
                    // Splash ads are shown in a full-screen dialog; the splash listeners signal
                    // its end through the render listener's onRenderFail.
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else if ("gdt".equalsIgnoreCase(source) && gdtSplashAd != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else if ("ks".equalsIgnoreCase(source) && ksSplashAd != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else if ("ssp".equalsIgnoreCase(source) && sspSplashAd != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else if ("smb".equalsIgnoreCase(source) && smbSplashAd != null) {
                    FeedDialogUtils.showSplashFullDialog(activity, FullScreenVideoAdWrapper.this, interactionListener);
                } else {
                    // No ad object matches the source, so the show failure is reported with the
                    // source tag.
                    AdEventTracker.reportShowFail(adInfo, source);
                }
            }
        });
    }

    @Override
    public final String source() {
        return source;
    }

    /**
     * Destroys whichever of ttFeedAd, gdtFeedView and smbSplashAd are set; the other ad objects
     * are not touched and no field is cleared.
     */
    public final void releaseAds() {
        if (this.ttFeedAd != null) {
            this.ttFeedAd.destroy();
        }
        if (this.gdtFeedView != null) {
            this.gdtFeedView.destroy();
        }
        if (this.smbSplashAd != null) {
            this.smbSplashAd.destroy();
        }
    }
}
