// Stand-in for the tt ad SDK (com.bytedance.sdk.openadsdk): plain, no real ads; see README.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class TTNativeAd extends StandInAd {

    private AdInteractionListener interactionListener;
    private TTAppDownloadListener downloadListener;
    private View adView;
    private boolean registered;

    TTNativeAd(Context context, AdSlot slot) {
        super(context, slot);
    }

    public View getAdView() {
        if (adView == null) {
            adView = new View(context);
        }
        return adView;
    }

    /**
     * Fixed texts and no icon here, unlike the SDK, whose title, description, button text and icon
     * come from the loaded ad.
     */
    public String getTitle() {
        return "tt ad";
    }

    public String getDescription() {
        return "";
    }

    public String getButtonText() {
        return "";
    }

    /** No icon and no logo: nothing is drawn. */
    public TTImage getIcon() {
        return null;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public int getInteractionType() {
        return INTERACTION_TYPE;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
        downloadListener = listener;
    }

    /** The first call shows the ad: shown, then what the ad shows after it (see onShown). */
    public void registerViewForInteraction(ViewGroup container, List<View> clickViews, List<View> creativeViews, AdInteractionListener listener) {
        // The container and view lists are ignored, so no click is ever reported; the SDK attaches
        // click handling to those views.
        interactionListener = listener;
        if (registered) {
            return;
        }
        registered = true;
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(TTNativeAd.this);
                }
                onShown();
            }
        });
    }

    void onShown() {
    }

    public void destroy() {
        interactionListener = null;
        downloadListener = null;
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, TTNativeAd ad);

        void onAdCreativeClick(View view, TTNativeAd ad);

        void onAdShow(TTNativeAd ad);
    }
}
