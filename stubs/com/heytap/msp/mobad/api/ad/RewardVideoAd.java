// Stand-in for the op ad SDK (com.heytap.msp.mobad.api): plain, no real ads; see README.
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    /** The price sent with the last win notice, or null. */
    public Integer winPrice;
    /** The reason, winner and price sent with the last loss notice, or null. */
    public Integer lossReason;
    public String lossWinner;
    public Integer lossPrice;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String posId;
    private final IRewardVideoAdListener listener;
    private boolean loaded;

    public RewardVideoAd(Activity activity, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * Answers on the main looper: an ad for a position id, else the no-fill error, given to both
     * failure callbacks of the listener.
     */
    public void loadAd(RewardVideoAdParams params) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(posId) || MobAdManager.noFill) {
                    if (listener != null) {
                        listener.onAdFailed(204, "no fill");
                        listener.onAdFailed("no fill");
                    }
                    return;
                }
                loaded = true;
                if (listener != null) {
                    listener.onAdSuccess();
                }
            }
        });
    }

    /** Gives play start, play complete, reward and close on the main looper. */
    public void showAd() {
        final boolean wasLoaded = loaded;
        loaded = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (!wasLoaded) {
                    listener.onVideoPlayError("ad not ready");
                    return;
                }
                long start = System.currentTimeMillis();
                listener.onVideoPlayStart();
                listener.onVideoPlayComplete();
                listener.onReward();
                listener.onVideoPlayClose(System.currentTimeMillis() - start);
            }
        });
    }

    public int getECPM() {
        return MobAdManager.ecpm;
    }

    public void notifyRankWin(int price) {
        winPrice = price;
    }

    public void notifyRankLoss(int reason, String winner, int price) {
        lossReason = reason;
        lossWinner = winner;
        lossPrice = price;
    }
}
