// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every load answers later on the main looper: ads when the slot has a code id and
 * TTAdSdk.noFill is off, else the no-fill error.
 */
public final class TTAdNative {

    static final int NO_FILL_CODE = 20001;
    static final String NO_FILL_MSG = "no ad";

    private final Context context;

    TTAdNative(Context context) {
        this.context = context;
    }

    private static boolean fills(AdSlot slot) {
        return !TTAdSdk.noFill && slot != null && !TextUtils.isEmpty(slot.getCodeId());
    }

    private static int count(AdSlot slot) {
        return Math.max(1, slot.getAdCount());
    }

    /**
     * The timeout is ignored here, unlike the SDK, which bounds the splash load by it.
     */
    public void loadSplashAd(final AdSlot slot, final CSJSplashAdListener listener, int timeout) {
        final boolean fill = fills(slot);
        StandInAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onSplashLoadFail(new CSJAdError(NO_FILL_CODE, NO_FILL_MSG));
                    return;
                }
                CSJSplashAd ad = new CSJSplashAd(context, slot);
                listener.onSplashLoadSuccess(ad);
                listener.onSplashRenderSuccess(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(final AdSlot slot, final FullScreenVideoAdListener listener) {
        final boolean fill = fills(slot);
        StandInAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                TTFullScreenVideoAd ad = new TTFullScreenVideoAd(context, slot);
                // Load and both cached callbacks arrive together here; the SDK reports cached only
                // after the video has downloaded.
                listener.onFullScreenVideoAdLoad(ad);
                listener.onFullScreenVideoCached();
                listener.onFullScreenVideoCached(ad);
            }
        });
    }

    public void loadRewardVideoAd(final AdSlot slot, final RewardVideoAdListener listener) {
        final boolean fill = fills(slot);
        StandInAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                TTRewardVideoAd ad = new TTRewardVideoAd(context, slot);
                // As with full-screen video, cached follows load at once here, with no download
                // between them.
                listener.onRewardVideoAdLoad(ad);
                listener.onRewardVideoCached();
                listener.onRewardVideoCached(ad);
            }
        });
    }

    public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadExpressDrawFeedAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpress(slot, listener);
    }

    private void loadExpress(final AdSlot slot, final NativeExpressAdListener listener) {
        final boolean fill = fills(slot);
        StandInAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                List<TTNativeExpressAd> ads = new ArrayList<>();
                // Always exactly max(1, adCount) ads here; the SDK may return fewer than asked.
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new TTNativeExpressAd(context, slot));
                }
                listener.onNativeExpressAdLoad(ads);
            }
        });
    }

    public void loadFeedAd(final AdSlot slot, final FeedAdListener listener) {
        final boolean fill = fills(slot);
        StandInAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                List<TTFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new TTFeedAd(context, slot));
                }
                listener.onFeedAdLoad(ads);
            }
        });
    }

    public void loadDrawFeedAd(final AdSlot slot, final DrawFeedAdListener listener) {
        final boolean fill = fills(slot);
        StandInAd.MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (!fill) {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                    return;
                }
                List<TTDrawFeedAd> ads = new ArrayList<>();
                for (int i = 0; i < count(slot); i++) {
                    ads.add(new TTDrawFeedAd(context, slot));
                }
                listener.onDrawFeedAdLoad(ads);
            }
        });
    }

    public interface CSJSplashAdListener {
        void onSplashLoadSuccess(CSJSplashAd ad);

        void onSplashLoadFail(CSJAdError error);

        void onSplashRenderSuccess(CSJSplashAd ad);

        void onSplashRenderFail(CSJSplashAd ad, CSJAdError error);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();

        void onFullScreenVideoCached(TTFullScreenVideoAd ad);
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();

        void onRewardVideoCached(TTRewardVideoAd ad);
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface FeedAdListener {
        void onError(int code, String message);

        void onFeedAdLoad(List<TTFeedAd> ads);
    }

    public interface DrawFeedAdListener {
        void onError(int code, String message);

        void onDrawFeedAdLoad(List<TTDrawFeedAd> ads);
    }
}
