// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Arrays;
import java.util.List;

/**
 * A video ad (pattern type 2) that is no app ad. Binding it to its container shows it: that fires
 * onADExposed. Binding the media view plays the video at once, from init to completed.
 */
public class NativeUnifiedADData {
    /** The last win notice sent: the Integer price. */
    public Object winNotice;
    /** The last loss notice sent: a List [price, reason, adnId]. */
    public Object lossNotice;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private NativeADEventListener eventListener;

    NativeUnifiedADData() {
    }

    public String getTitle() {
        return "gdt ad";
    }

    /** In ms. */
    public int getVideoDuration() {
        return 15000;
    }

    public String getIconUrl() {
        return "";
    }

    public NativeUnifiedADAppMiitInfo getAppMiitInfo() {
        return null;
    }

    public boolean isAppAd() {
        return false;
    }

    public int getAdPatternType() {
        return 2;
    }

    public int getAppStatus() {
        return 0;
    }

    public int getProgress() {
        return 0;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        eventListener = listener;
    }

    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params,
                             List<View> clickViews, List<View> creativeViews) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) {
                    eventListener.onADExposed();
                }
            }
        });
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, final NativeADMediaListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onVideoInit();
                listener.onVideoLoading();
                listener.onVideoLoaded(0);
                listener.onVideoReady();
                listener.onVideoStart();
                listener.onVideoCompleted();
            }
        });
    }

    public void resume() {
    }

    public void destroy() {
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
}
