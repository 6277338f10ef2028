// Stand-in for the smb ad SDK (com.sigmob.windad): plain, no real ads; see README.
package com.sigmob.windad.rewardVideo;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdMetaData;
import com.sigmob.windad.WindAds;

import java.util.Map;

public class WindRewardVideoAd {
    /** The last win notice sent to this ad, or null. */
    public Map<String, Object> winInfo;
    /** The last loss notice sent to this ad, or null. */
    public Map<String, Object> lossInfo;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final WindRewardAdRequest request;
    private WindRewardVideoAdListener listener;
    private WindAdMetaData metaData;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        this.request = request;
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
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
                        listener.onRewardAdLoadError(new WindAdError(204, "no fill"), placementId);
                    }
                    return;
                }
                metaData = new WindAdMetaData(placementId);
                if (listener != null) {
                    listener.onRewardAdLoadSuccess(placementId);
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

    /** Gives play start, play end, rewarded and closed on the main looper. */
    public void show(Map<String, String> options) {
        final String placementId = request == null ? null : request.placementId;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRewardAdPlayStart(placementId);
                    listener.onRewardAdPlayEnd(placementId);
                    listener.onRewardAdRewarded(new WindRewardInfo(true), placementId);
                    listener.onRewardAdClosed(placementId);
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
}
