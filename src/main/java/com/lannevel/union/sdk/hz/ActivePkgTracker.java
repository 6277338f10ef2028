package com.lannevel.union.sdk.hz;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the app packages of the app ads shown, with the time each was last shown.
 */
public class ActivePkgTracker {
    private static final Map<String, Long> activePkgs = new HashMap<>();

    /** Marks the advertised app package active when its ad is shown. */
    public static synchronized void markActive(String pkgName) {
        if (!TextUtils.isEmpty(pkgName)) {
            activePkgs.put(pkgName, System.currentTimeMillis());
        }
    }
}
