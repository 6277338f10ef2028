package com.lannevel.union.sdk.utils;

import android.content.Context;

/**
 * dp to pixels for the device's screen density.
 */
public class PxUtils {

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
