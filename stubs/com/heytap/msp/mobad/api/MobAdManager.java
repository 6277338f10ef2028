// Stand-in for the op ad SDK (com.heytap.msp.mobad.api): plain, no real ads; see README.
package com.heytap.msp.mobad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    /** Set by a test: every load then answers with the no-fill error. */
    public static boolean noFill;
    /** Set by a test: the price (eCPM, in cents) that every loaded ad reports. */
    public static int ecpm = 1000;

    private static final MobAdManager INSTANCE = new MobAdManager();

    private InitParams initParams;

    public static MobAdManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, InitParams initParams, final IInitListener listener) {
        this.initParams = initParams;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onSuccess();
                }
            });
        }
    }

    public void exit(Activity activity) {
        initParams = null;
    }
}
