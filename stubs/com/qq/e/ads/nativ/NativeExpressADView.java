// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.qq.e.comm.managers.GDTAdSdk;

import java.util.Arrays;
import java.util.Map;

/**
 * A plain view with nothing drawn. It is shown when it is attached to a window: that fires
 * onRenderSuccess and then onADExposure, once.
 */
public class NativeExpressADView extends FrameLayout {
    /** The last win notice sent: the Integer price or the Map. */
    public Object winNotice;
    /** The last loss notice sent: the Map, or a List [price, reason, adnId]. */
    public Object lossNotice;

    private final NativeExpressAD.NativeExpressADListener listener;
    private boolean shown;
    private boolean destroyed;

    NativeExpressADView(Context context, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!shown) {
            shown = true;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onRenderSuccess(NativeExpressADView.this);
                    listener.onADExposure(NativeExpressADView.this);
                }
            });
        }
    }

    /** Nothing to do here: the view renders and is exposed when it is attached to a window. */
    public void render() {
    }

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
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

    public void sendLossNotification(int price, int reason, String adnId) {
        lossNotice = Arrays.asList(price, reason, adnId);
    }

    public void sendLossNotification(Map<String, Object> map) {
        lossNotice = map;
    }
}
