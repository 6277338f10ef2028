// Stand-in for the smb ad SDK (com.sigmob.windad): plain, no real ads; see README.
package com.sigmob.windad.newInterstitial;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdMetaData;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class WindNewInterstitialAd {
    /** The last win notice sent to this ad, or null. */
    public Map<String, Object> winInfo;
    /** The last loss notice sent to this ad, or null. */
    public Map<String, Object> lossInfo;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindNewInterstitialAdRequest request;
    private WindNewInterstitialAdListener listener;
    private WindAdMetaData metaData;
    private boolean ready;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        this.request = request;
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Answers on the main looper: an ad for a placement id, else the no-fill error. */
    public void loadAd() {
        final String placementId = request == null ? null : request.placementId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId) || WindAds.noFill) {
                    if (listener != null) {
                        listener.onInterstitialAdLoadError(new WindAdError(204, "no fill"), placementId);
                    }
                    return;
                }
                metaData = new WindAdMetaData(placementId);
                ready = true;
                if (listener != null) {
                    listener.onInterstitialAdLoadSuccess(placementId);
                }
            }
        });
    }

    public WindAdMetaData getWindAdMetaData() {
        return metaData;
    }

    public String getEcpm() {
        return String.valueOf(WindAds.ecpm);
    }

    public boolean isReady() {
        return ready;
    }

    /** Gives shown and closed on the main looper. */
    public void show(Map<String, String> options) {
        final String placementId = request == null ? null : request.placementId;
        final boolean wasReady = ready;
        ready = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!wasReady) {
                    listener.onInterstitialAdShowError(new WindAdError(500, "ad not ready"), placementId);
                    return;
                }
                listener.onInterstitialAdShow(placementId);
                listener.onInterstitialAdClosed(placementId);
            }
        });
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winInfo = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossInfo = info;
    }
}
