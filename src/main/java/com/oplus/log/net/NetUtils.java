package com.oplus.log.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtils {
    private static Context context;

    // The host calls this once at start, before the network hooks run.
    public static void init(Context context) {
        NetUtils.context = context.getApplicationContext();
    }

    /** Describes the active network, e.g. "WIFI CONNECTED", or "none". */
    public static String getNetworkInfo() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info == null ? "none" : info.getTypeName() + " " + info.getState();
    }
}
