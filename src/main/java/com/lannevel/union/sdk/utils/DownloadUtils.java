package com.lannevel.union.sdk.utils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdManager;

/**
 * Whether a network's app-download feature (the downloaded-apk install reminders) may run: not
 * before the ADX settings are read, and not when they forbid reading device permissions.
 */
public class DownloadUtils {

    public static boolean isSourceAllowed(String source) {
        LiquidAdManager manager = AdTool.getAdTool().getAdxManager();
        return manager != null && !manager.isForbidPerm();
    }
}
