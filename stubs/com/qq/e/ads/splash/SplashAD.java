// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.splash;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/** Showing adds a plain view to the container and runs the splash at once, from present to dismissed. */
public class SplashAD {
    /** The last win notice sent: the Integer price or the Map. */
    public Object winNotice;
    /** The last loss notice sent: the Map. */
    public Object lossNotice;

    private final Context context;
    private final String posId;
    private final SplashADListener listener;
    private final int fetchDelay;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;

    public SplashAD(Context context, String posId, SplashADListener listener, int fetchDelay) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
        this.fetchDelay = fetchDelay;
    }

    public void fetchAdOnly() {
        fetch();
    }

    public void fetchFullScreenAdOnly() {
        fetch();
    }

    /** An answer later than fetchDelay (when one is set) gives way to the timeout error at fetchDelay. */
    private void fetch() {
        final boolean late = fetchDelay > 0 && GDTAdSdk.delay > fetchDelay;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (late) {
                    listener.onNoAD(new AdError(4011, "开屏广告拉取超时"));
                    return;
                }
                if (GDTAdSdk.noFill || posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                    return;
                }
                loaded = true;
                listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000L);
            }
        }, late ? fetchDelay : GDTAdSdk.delay);
    }

    public boolean isValid() {
        return loaded;
    }

    public void showAd(ViewGroup container) {
        show(container);
    }

    public void showFullScreenAd(ViewGroup container) {
        show(container);
    }

    private void show(ViewGroup container) {
        container.addView(new View(context));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onADPresent();
                listener.onADExposure();
                listener.onADTick(0);
                listener.onADDismissed();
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

    public void sendWinNotification(Map<String, Object> map) {
        winNotice = map;
    }

    public void sendLossNotification(Map<String, Object> map) {
        lossNotice = map;
    }
}
