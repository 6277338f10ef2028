// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load answers later on the main looper: ads when the scene names a position id and
 * KsAdSDK.noFill is off, else onError(NO_FILL_CODE, NO_FILL_MSG).
 */
public final class KsLoadManager {

    private static final int NO_FILL_CODE = 40003;
    private static final String NO_FILL_MSG = "no ad";

    KsLoadManager() {
    }

    /**
     * Unlike the real SDK, which asks its ad server, a scene fills here only on local checks: the
     * test switch off, a non-null scene and a position id above zero.
     */
    private static boolean fills(KsScene scene) {
        return !KsAdSDK.noFill && scene != null && scene.posId > 0;
    }

    private static int count(KsScene scene) {
        return Math.max(1, scene.adNum);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void loadRewardVideoAd(final KsScene scene, final RewardVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!fills(scene)) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                List<KsRewardVideoAd> list = new ArrayList<>();
                // One locally made ad, whatever adNum says, in place of the server's answer in the
                // real SDK.
                list.add(new KsRewardVideoAd());
                listener.onRewardVideoResult(list);
                listener.onRewardVideoAdLoad(list);
            }
        });
    }

    public void loadFullScreenVideoAd(final KsScene scene, final FullScreenVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!fills(scene)) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                List<KsFullScreenVideoAd> list = new ArrayList<>();
                list.add(new KsFullScreenVideoAd());
                listener.onFullScreenVideoResult(list);
                listener.onFullScreenVideoAdLoad(list);
            }
        });
    }

    public void loadConfigFeedAd(final KsScene scene, final FeedAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!fills(scene)) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                List<KsFeedAd> list = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    list.add(new KsFeedAd());
                }
                listener.onFeedAdLoad(list);
            }
        });
    }

    public void loadInterstitialAd(final KsScene scene, final InterstitialAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!fills(scene)) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                List<KsInterstitialAd> list = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    list.add(new KsInterstitialAd());
                }
                listener.onRequestResult(list.size());
                listener.onInterstitialAdLoad(list);
            }
        });
    }

    public void loadSplashScreenAd(final KsScene scene, final SplashScreenAdListener listener) {
        // Splash loads alone wait KsAdSDK.delay ms here, in place of a network round trip; the
        // other loads post at once.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!fills(scene)) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                listener.onRequestResult(1);
                listener.onSplashScreenAdLoad(new KsSplashScreenAd());
            }
        }, KsAdSDK.delay);
    }

    public void loadDrawAd(final KsScene scene, final DrawAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (!fills(scene)) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                List<KsDrawAd> list = new ArrayList<>();
                for (int i = 0; i < count(scene); i++) {
                    list.add(new KsDrawAd());
                }
                listener.onDrawAdLoad(list);
            }
        });
    }

    public interface RewardVideoAdListener {

        void onError(int code, String msg);

        void onRewardVideoResult(List<KsRewardVideoAd> adList);

        void onRewardVideoAdLoad(List<KsRewardVideoAd> adList);
    }

    public interface FullScreenVideoAdListener {

        void onError(int code, String msg);

        void onFullScreenVideoResult(List<KsFullScreenVideoAd> adList);

        void onFullScreenVideoAdLoad(List<KsFullScreenVideoAd> adList);
    }

    public interface FeedAdListener {

        void onError(int code, String msg);

        void onFeedAdLoad(List<KsFeedAd> adList);
    }

    public interface InterstitialAdListener {

        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onInterstitialAdLoad(List<KsInterstitialAd> adList);
    }

    public interface SplashScreenAdListener {

        void onError(int code, String msg);

        void onRequestResult(int adNumber);

        void onSplashScreenAdLoad(KsSplashScreenAd splashScreenAd);
    }

    public interface DrawAdListener {

        void onError(int code, String msg);

        void onDrawAdLoad(List<KsDrawAd> adList);
    }
}
