/*
 * Holds one loaded splash ad from one of several ad networks, selected by the adType string,
 * together with shared AdInfo, an interaction listener and a creation time. The tt and ks
 * constructors set both the type and the ad object; the other networks use the String constructor
 * followed by the matching setter or field. isValid combines an age limit with the network's own
 * readiness check. render dispatches on adType, replaces the container's children with the ad and
 * wires event reporting. Set the listener before render, because the CSJ and adx forwarders copy
 * it then.
 */
package com.lannevel.union.sdk.drawvideo;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 开屏广告包装
 */
public final class SplashAdWrapper implements UnionSplashAd {
    /**
     * This field is package-private so the forwarders and the tracker can read it when events
     * fire. It may be null; getters then fall back to "" for id and wfSort, "0" for cpm, and null
     * for source and pkgName.
     */
    AdInfo adInfo;
    /**
     * isValid compares this with equals but render uses equalsIgnoreCase, so only exact lower-case
     * values get the network readiness check.
     */
    private String adType;
    private View vivoSplashView;
    private SplashAD gdtSplashAd;
    private SplashAd bdSplashAd;
    private CSJSplashAd ttSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private InteractionListener interactionListener;
    private com.noah.api.SplashAd noahSplashAd;
    private LiquidSplashAd liquidAd;
    // sigmob开屏广告
    public WindSplashAD smbSplashAd;
    private long createTime = 0;

    private static AtomicInteger instanceCount = new AtomicInteger(0);
    private static AtomicInteger renderCount = new AtomicInteger(0);

    {
        // The instance initializer runs before every constructor body, so every constructor path
        // stamps createTime; getCacheTime and isValid measure age from it.
        createTime = System.currentTimeMillis();
    }

    /**
     * Every ad object starts null here; unless the caller then supplies the ad that matches
     * adType, render returns false.
     */
    public SplashAdWrapper(String adType) {
        adInfo = null;
        this.adType = adType;
    }

    public SplashAdWrapper(CSJSplashAd tt, AdInfo adInfo) {
        adType = "tt";
        ttSplashAd = tt;
        this.adInfo = adInfo;
    }

    public SplashAdWrapper(KsSplashScreenAd ks, AdInfo adInfo) {
        adType = "ks";
        ksSplashAd = ks;
        this.adInfo = adInfo;
    }

    @Override
    public CSJSplashAd getTTSplashAd() {
        return ttSplashAd;
    }

    @Override
    public SplashAD getSplashAD() {
        return gdtSplashAd;
    }

    @Override
    public void setSplashAd(SplashAD ad) {
        gdtSplashAd = ad;
    }

    @Override
    public SplashAd getBdSplashAd() {
        return bdSplashAd;
    }

    @Override
    public View getVivoSplashView() {
        return vivoSplashView;
    }

    @Override
    public String getId() {
        return adInfo == null ? "" : adInfo.unionAdId;
    }

    @Override
    public String getCpm() {
        return adInfo == null ? "0" : adInfo.cpm;
    }

    @Override
    public AdInfo getAdInfo() {
        return adInfo;
    }

    @Override
    public void setAdInfo(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public String getCacheTime() {
        long now = System.currentTimeMillis();
        // Integer division truncates: an ad created 125,400 ms ago reports "125".
        return "" + ((now - createTime) / 1000);
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public InteractionListener getInteractionListener() {
        return interactionListener;
    }

    @Override
    public String getPkgName() {
        // The package name is returned only if PkgInstallUtils.isMatchPkgName accepts it for this
        // source; otherwise the result is null.
        return adInfo != null && PkgInstallUtils.isMatchPkgName(adInfo.pkgName, adInfo.source) ? adInfo.pkgName : null;
    }

    @Override
    public KsSplashScreenAd getKsSplashAd() {
        return ksSplashAd;
    }

    @Override
    public void setBdSplashAd(SplashAd ad) {
        bdSplashAd = ad;
    }

    @Override
    public com.noah.api.SplashAd getNoahSplashAd() {
        return noahSplashAd;
    }

    @Override
    public void setNoahSplashAd(com.noah.api.SplashAd ad) {
        noahSplashAd = ad;
    }

    @Override
    public void setVivoSplashAdView(View view) {
        vivoSplashView = view;
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        interactionListener = listener;
    }

    @Override
    public boolean isValid() {
        // validTime is taken as milliseconds. A null adInfo or a validTime of zero or less falls
        // back to 600,000 ms (ten minutes); for example, an ad 601 seconds old with validTime 0 is
        // invalid.
        long timeout = (adInfo == null || adInfo.validTime <= 0) ? 10 * 60 * 1000L : adInfo.validTime;
        // 是否超时
        if (System.currentTimeMillis() - createTime >= timeout) {
            return false;
        }
        // Each network check applies only when both adType and that network's object match; with a
        // null object, the code falls through to the later checks.
        if ("gdt".equals(adType) && gdtSplashAd != null) {
            return gdtSplashAd.isValid();
        }
        if ("ssp".equals(adType) && bdSplashAd != null) {
            return bdSplashAd.isReady();
        }
        if ("noah".equals(adType) && noahSplashAd != null) {
            return noahSplashAd.isValid();
        }
        if ("smb".equals(adType) && smbSplashAd != null) {
            return smbSplashAd.isReady();
        }
        if ("ks".equals(adType) && ksSplashAd != null) {
            return ksSplashAd.isAdEnable();
        }
        // The tt, adx and unmatched types have no readiness check here, so within the age limit
        // they count as valid.
        return true;
    }

    @Override
    public String source() {
        return adInfo != null ? adInfo.source : null;
    }

    @Override
    public boolean render(ViewGroup container) {

        // A null container returns false before anything is reported or attached.
        if (container == null) {
            return false;
        }

        // The adx branch calls no reportRender, unlike every other branch.
        if ("adx".equalsIgnoreCase(adType) && liquidAd != null) {
            if (liquidAd != null) {
                liquidAd.setInteractionListener(new LiquidListenerForwarder(this, interactionListener));
            }
            // Clearing first makes this ad's view the container's only child.
            container.removeAllViews();
            container.addView(liquidAd.getView());
            return true;

        } else if ("tt".equalsIgnoreCase(adType) && ttSplashAd != null) {
            AdEventTracker.reportRender(adInfo);
            if (ttSplashAd != null) {
                // Each render installs a fresh forwarder, so calling render again replaces the
                // listener on the CSJ ad with one holding the current interactionListener.
                ttSplashAd.setSplashAdListener(new CsjListenerForwarder(this, interactionListener));
                // 4: 下载类广告
                if (ttSplashAd.getInteractionType() == 4) {
                    ttSplashAd.setDownloadListener(new CsjDownloadTracker(this));
                }
            }
            container.removeAllViews();
            container.addView(ttSplashAd.getSplashView());
            return true;
        } else if ("gdt".equalsIgnoreCase(adType) && gdtSplashAd != null) {
            AdEventTracker.reportRender(adInfo);
            container.removeAllViews();
            // The GDT helper receives adInfo along with the container and the ad.
            GdtAdHelper.showSplashAdWithInfo(container, gdtSplashAd, adInfo);
            return true;
        } else if ("ssp".equalsIgnoreCase(adType) && bdSplashAd != null) {
            AdEventTracker.reportRender(adInfo);
            container.removeAllViews();
            bdSplashAd.show(container);
            return true;
        } else if ("smb".equalsIgnoreCase(adType) && smbSplashAd != null) {
            AdEventTracker.reportRender(adInfo);
            container.removeAllViews();
            SigmobAdapter.showSplashAd(smbSplashAd, container);
            return true;
        } else if ("ks".equalsIgnoreCase(adType) && ksSplashAd != null) {
            AdEventTracker.reportRender(adInfo);
            container.removeAllViews();
            // The KS view is built for whatever activity UnionActivityUtils reports as current
            // when render runs.
            View view = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(),
                    new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                        @Override
                        public void onAdClicked() {
                            // This anonymous listener reads the adInfo and interactionListener
                            // fields when each event fires, so later setter calls do take effect,
                            // unlike the CSJ and adx forwarders.
                            AdEventTracker.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(null);
                            }
                        }
                        @Override
                        public void onAdShowEnd() {
                            // Show end is forwarded as onAdTimeOver; show errors and skips are
                            // both forwarded as onAdSkip. Click and show pass a null view.
                            AdEventTracker.reportClose(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdTimeOver();
                            }
                        }
                        @Override
                        public void onAdShowError(int code, String msg) {
                            AdEventTracker.trackError(adInfo.slotId, "ks", code, msg);
                            if (interactionListener != null) {
                                interactionListener.onAdSkip();
                            }
                        }
                        @Override
                        public void onAdShowStart() {
                            AdEventTracker.reportShow(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null);
                            }
                        }
                        @Override
                        public void onSkippedAd() {
                            AdEventTracker.reportSkip(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdSkip();
                            }
                        }
                        @Override
                        public void onDownloadTipsDialogShow() {
                        }
                        @Override
                        public void onDownloadTipsDialogDismiss() {
                        }
                        @Override
                        public void onDownloadTipsDialogCancel() {
                        }
                    });
            // MATCH_PARENT makes the KS view fill the container.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(view);
            return true;
        } else if ("noah".equalsIgnoreCase(adType) && noahSplashAd != null) {
            AdEventTracker.reportRender(adInfo);
            container.removeAllViews();
            if (noahSplashAd != null) {
                noahSplashAd.showSplashAd(container);
            }
            return true;
        }
        // False means no branch matched: either adType is unknown, or its ad object is null, as
        // with "gdt" when gdtSplashAd was never set.
        return false;
    }
}
