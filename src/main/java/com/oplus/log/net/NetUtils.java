package com.oplus.log.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetUtils {
    private static Context context;

    // The network receiver calls this with the context it is given, before it reads the network.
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
