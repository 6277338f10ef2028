// Stand-in for the ADX SDK's splash ad (com.lannevel.adx.sdk.LiquidSplashAd): plain, no real ads; the
// view is a plain View; see README.
package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class LiquidSplashAd {
    public interface InteractionListener {
        void onAdClick(View view);

        void onAdShow(View view);

        void onAdSkip();

        void onAdTimeOver();
    }

    private View view;
    private InteractionListener listener;

    public void setInteractionListener(InteractionListener listener) {
        this.listener = listener;
    }

    /** The splash view; handing it out shows the ad: onAdShow, then onAdTimeOver, on the main looper. */
    public View getView() {
        if (view == null) {
            view = new View(AdTool.getAdTool().getContext());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onAdShow(view);
                        listener.onAdTimeOver();
                    }
                }
            });
        }
        return view;
    }
}
