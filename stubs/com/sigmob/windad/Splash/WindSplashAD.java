// Stand-in for the smb ad SDK (com.sigmob.windad): plain, no real ads; see README.
package com.sigmob.windad.Splash;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class WindSplashAD {
    /** The last win notice sent to this ad, or null. */
    public Map<String, Object> winInfo;
    /** The last loss notice sent to this ad, or null. */
    public Map<String, Object> lossInfo;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindSplashAdRequest request;
    private final WindSplashADListener listener;
    private boolean ready;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        this.request = request;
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
                        listener.onSplashAdLoadFail(new WindAdError(204, "no fill"), placementId);
                    }
                    return;
                }
                ready = true;
                if (listener != null) {
                    listener.onSplashAdLoadSuccess(placementId);
                }
            }
        });
    }

    public String getEcpm() {
        return String.valueOf(WindAds.ecpm);
    }

    public boolean isReady() {
        return ready;
    }

    /** Puts a plain view into the group, then gives shown and closed on the main looper. */
    public void show(ViewGroup viewGroup) {
        final String placementId = request == null ? null : request.placementId;
        if (!ready) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSplashAdShowError(new WindAdError(500, "ad not ready"), placementId);
                    }
                }
            });
            return;
        }
        ready = false;
        if (viewGroup != null) {
            viewGroup.addView(new View(viewGroup.getContext()));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSplashAdShow(placementId);
                    listener.onSplashAdClose(placementId);
                }
            }
        });
    }

    public void sendWinNotificationWithInfo(Map<String, Object> info) {
        winInfo = info;
    }

    public void sendLossNotificationWithInfo(Map<String, Object> info) {
        lossInfo = info;
    }

    public void destroy() {
        ready = false;
    }
}
