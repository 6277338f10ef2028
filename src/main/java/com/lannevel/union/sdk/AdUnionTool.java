package com.lannevel.union.sdk;

import android.app.Application;
import android.content.Context;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.InstallCallbackListener;
import com.lannevel.adx.sdk.UnionCustomController;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdBridge;
import com.lannevel.union.sdk.adloader.RewardVideoManager;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

/**
 * The union SDK's entry: the app calls {@link #init} once with its Application; the loaders read
 * the context and each network's app id from here.
 */
public class AdUnionTool {
    private static final AdUnionTool INSTANCE = new AdUnionTool();

    private Context context;
    private InstallCallbackListener installListener;

    public static AdUnionTool getAdTool() {
        return INSTANCE;
    }

    /**
     * Brings up the ADX settings, then starts the seven networks with their app ids from the
     * settings. customController hears each network's init end (tt); installListener hears the
     * install events of ads' apps. Both may be null.
     */
    public void init(Application application, boolean debug, UnionCustomController customController,
                     InstallCallbackListener installListener) {
        this.context = application;
        this.installListener = installListener;
        // From here on the current Activity is tracked.
        UnionActivityUtils.getInstance();
        AdTool.getAdTool().init(application);
        GdtAdHelper.initSdk(application, getAppId("gdt"));
        TtAdLoader.init(application, getAppId("tt"), debug, customController);
        KsAdHelper.initSdk(application, getAppId("ks"), debug);
        BaiduSspAdHelper.initBaiduSdk(application, getAppId("ssp"), debug);
        NoahAdBridge.init(application, getAppId("noah"));
        RewardVideoManager.initSdk(application, getAppId("op"), debug);
        SigmobAdapter.initSdk(application, getAppId("smb"));
    }

    public Context getContext() {
        return context;
    }

    /** The app id of network adn (gdt, tt, ks, ssp, smb, noah, op, adx) from the app's ad settings. */
    public String getAppId(String adn) {
        return AdTool.getAdTool().getAdxManager().getAppId(adn);
    }

    public InstallCallbackListener getInstallListener() {
        return installListener;
    }

    // Ad loads: each answers its listener once, from the cache when it holds an ad for the slot,
    // else from the slot's waterfall in the ad settings.

    public void loadRewardVideoAd(UnionAdSlot slot, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        AdCache.getInstance().loadRewardVideoAd(slot, listener);
    }

    public void loadFullScreenVideoAd(UnionAdSlot slot, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        AdCache.getInstance().loadFullScreenVideoAd(slot, listener);
    }

    public void loadSplashAd(UnionAdSlot slot, UnionSplashAd.UnionSplashAdListener listener) {
        AdCache.getInstance().loadSplashAd(slot, listener);
    }

    public void loadBannerAd(UnionAdSlot slot, UnionBannerAd.UnionBannerAdListener listener) {
        AdCache.getInstance().loadBannerAd(slot, listener);
    }

    public void loadInteractionAd(UnionAdSlot slot, UnionInteractionAd.UnionInteractionAdListener listener) {
        AdCache.getInstance().loadInteractionAd(slot, listener);
    }

    public void loadFeedAd(UnionAdSlot slot, UnionFeedAd.UnionFeedAdListener listener) {
        AdCache.getInstance().loadFeedAd(slot, listener);
    }

    public void loadDrawVideoAd(UnionAdSlot slot, UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        AdCache.getInstance().loadDrawVideoAd(slot, listener);
    }
}
