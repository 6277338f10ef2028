// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Arrays;
import java.util.Map;

public class UnifiedInterstitialAD {
    /** The last win notice sent: the Integer price. */
    public Object winNotice;
    /** The last loss notice sent: the Map, or a List [price, reason, adnId]. */
    public Object lossNotice;

    private final String posId;
    private final UnifiedInterstitialADListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public UnifiedInterstitialAD(Context context, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /**
     * The option is dropped; this stub plays no video.
     */
    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        load(GDTAdSdk.renderFail);
    }

    public void loadFullScreenAD() {
        // Full-screen loads here always render, whatever GDTAdSdk.renderFail holds.
        load(false);
    }

    private void load(final boolean renderFail) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (GDTAdSdk.noFill || posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                    return;
                }
                loaded = true;
                listener.onADReceive();
                listener.onVideoCached();
                if (renderFail) {
                    listener.onRenderFail();
                    return;
                }
                listener.onRenderSuccess();
            }
        });
    }

    /**
     * Stays true after a show, since nothing here clears loaded.
     */
    public boolean isValid() {
        return loaded;
    }

    public void show(Activity activity) {
        showAd();
    }

    public void showFullScreenAD(Activity activity) {
        showAd();
    }

    /**
     * Opens, exposes and closes at once on the main looper.
     */
    private void showAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADOpened();
                listener.onADExposure();
                listener.onADClosed();
            }
        });
    }

    public int getECPM() {
        return GDTAdSdk.ecpm;
    }

    public int getECPMLevel() {
        return GDTAdSdk.ecpm;
    }

    public void sendWinNotification(int price) {
        winNotice = price;
    }

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = Arrays.asList(price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> map) {
        lossNotice = map;
    }
}
