// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.LinkedHashMap;

/**
 * load() answers later on the main looper: onADLoaded and onAdCacheSuccess when a placement id is
 * given, else onNoAd. show(Activity) fires onADExposed and onAdClose.
 */
public class ExpressInterstitialAd {

    /** The last bidding notices the project sent, for a test to read. */
    public LinkedHashMap<String, Object> biddingSuccessParams;
    public LinkedHashMap<String, Object> biddingFailParams;

    private final String adPlaceId;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ExpressInterstitialListener listener;
    private boolean loaded;
    private boolean shown;

    public ExpressInterstitialAd(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    public void setLoadListener(ExpressInterstitialListener listener) {
        this.listener = listener;
    }

    public void load() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (BDAdConfig.noFill || TextUtils.isEmpty(adPlaceId)) {
                    if (listener != null) {
                        listener.onNoAd(3040, "no fill");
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

    public void show(Activity activity) {
        if (!isReady()) {
            return;
        }
        shown = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onADExposed();
                    listener.onAdClose();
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
