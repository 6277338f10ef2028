// Stand-in for the noah ad SDK (com.noah.api): plain, no real ads; see README.
package com.noah.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class NoahSdk {
    /** Test switch: when true every load answers with the no-fill error. */
    public static boolean noFill = false;
    /** Test price: the raw price (cents of eCPM) of every loaded ad. */
    public static double price = 1000;

    static final int NO_FILL_CODE = 20001;
    static final String NO_FILL_MESSAGE = "no fill";

    /** Init always succeeds. */
    public static void init(Context context, NoahSdkConfig sdkConfig, GlobalConfig globalConfig) {
    }

    static boolean fills(String unitId) {
        return !noFill && !TextUtils.isEmpty(unitId);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
