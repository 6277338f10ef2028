// Stand-in for the smb ad SDK (com.sigmob.windad): plain, no real ads; see README.
package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WindAds {
    /** Set by a test: every load then answers with the no-fill error. */
    public static boolean noFill;
    /** Set by a test: the price (eCPM, in cents) that every loaded ad reports. */
    public static int ecpm = 1000;

    private static final WindAds INSTANCE = new WindAds();

    private boolean sensorStatus;
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return INSTANCE;
    }

    public void setSensorStatus(boolean enable) {
        sensorStatus = enable;
    }

    public void init(Context context, WindAdOptions options, final OnInitializationListener listener) {
        this.options = options;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitializationSuccess();
                }
            });
        }
    }

    public void start(final OnStartListener listener) {
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onStartSuccess();
                }
            });
        }
    }
}
