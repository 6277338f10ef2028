// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedHashMap;

/**
 * load() answers later on the main looper: onADLoaded and onAdCacheSuccess when a placement id is
 * given, else onAdFailed. show(ViewGroup) adds a plain view, then fires onAdPresent, onAdExposed
 * and onAdDismissed.
 */
public class SplashAd {

    /** The last bidding notices the project sent, for a test to read. */
    public LinkedHashMap<String, Object> biddingSuccessParams;
    public LinkedHashMap<String, Object> biddingFailParams;

    private final String adPlaceId;
    private final SplashInteractionListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean shown;

    public SplashAd(Context context, String adPlaceId, RequestParameters parameters, SplashInteractionListener listener) {
        this.adPlaceId = adPlaceId;
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BDAdConfig.noFill || TextUtils.isEmpty(adPlaceId)) {
                    if (listener != null) {
                        listener.onAdFailed("no fill");
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onADLoaded();
                    listener.onAdCacheSuccess();
                }
            }
        });
    }

    public boolean isReady() {
        return loaded && !shown;
    }

    public void show(ViewGroup container) {
        if (!isReady()) {
            return;
        }
        shown = true;
        if (container != null) {
            container.addView(new View(container.getContext()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdPresent();
                    listener.onAdExposed();
                    listener.onAdDismissed();
                }
            }
        });
    }

    public String getECPMLevel() {
        return String.valueOf(BDAdConfig.ecpm);
    }

    public void biddingSuccess(LinkedHashMap<String, Object> params, BiddingListener listener) {
        biddingSuccessParams = params;
    }

    public void biddingFail(LinkedHashMap<String, Object> params, BiddingListener listener) {
        biddingFailParams = params;
    }
}
