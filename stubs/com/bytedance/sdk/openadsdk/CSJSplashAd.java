// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.view.View;

public final class CSJSplashAd extends StandInAd {

    private SplashAdListener splashAdListener;
    private TTAppDownloadListener downloadListener;
    private View splashView;

    CSJSplashAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    /**
     * Both callbacks fire at once here, even if the view is never attached, and click never fires;
     * the SDK waits for display, then a skip or the count-down.
     */
    public void setSplashAdListener(SplashAdListener listener) {
        splashAdListener = listener;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** The first call puts the splash on screen: shown, then closed (2: count-down over). */
    public View getSplashView() {
        if (splashView == null) {
            splashView = new View(context);
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    if (splashAdListener != null) {
                        splashAdListener.onSplashAdShow(CSJSplashAd.this);
                    }
                    if (splashAdListener != null) {
                        splashAdListener.onSplashAdClose(CSJSplashAd.this, 2);
                    }
                }
            });
        }
        return splashView;
    }

    public interface SplashAdListener {
        void onSplashAdShow(CSJSplashAd ad);

        void onSplashAdClick(CSJSplashAd ad);

        void onSplashAdClose(CSJSplashAd ad, int closeType);
    }
}
