package com.lannevel.union.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.baidu.mobads.sdk.api.BDAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.heytap.msp.mobad.api.MobAdManager;
import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.cache.AdInfoCache;
import com.noah.api.NoahSdk;
import com.qq.e.comm.managers.GDTAdSdk;
import com.sigmob.windad.WindAds;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts the SDK as the app does, on the shipped settings, and waits for its answers. */
public final class UnionTestSupport {

    private UnionTestSupport() {
    }

    /** AdUnionTool's init with the test's Application; caches empty, every network's stand-in fills again. */
    public static Application start() {
        AdCache.rewardAdCache.clear();
        AdCache.fullScreenAdCache.clear();
        for (Map<?, ?> ads : Arrays.asList(AdCache.rewardVideoAds, AdCache.fullScreenAds, AdCache.splashCache,
                AdCache.feedAds, AdCache.interactionAds, AdCache.biddingAds, AdCache.normalAds, AdCache.cachedAds,
                AdCache.otherAds, AdCache.drawAds, AdInfoCache.cache)) {
            ads.clear();
        }
        GDTAdSdk.noFill = TTAdSdk.noFill = KsAdSDK.noFill = BDAdConfig.noFill = WindAds.noFill = NoahSdk.noFill
                = MobAdManager.noFill = LiquidAdManager.noFill = false;
        LiquidAdManager.payload = "";
        Application app = RuntimeEnvironment.getApplication();
        AdUnionTool.getAdTool().init(app, false, null, null);
        // Each test has a new Application, while the SDK's activity tracker listens to the first one only.
        app.registerActivityLifecycleCallbacks(UnionActivityUtils.getInstance());
        return app;
    }

    /** Runs the main looper, while the loaders' threads work, until done holds (10 s at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
