package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Package-name bookkeeping for app-download ads: which packages were downloaded, which ads were
 * shown for a package, and whether a package is installed.
 */
public class PkgInstallUtils {
    private static final Pattern PACKAGE_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*(\\.[A-Za-z_][A-Za-z0-9_]*)+");
    private static final Map<String, Boolean> downloadInfo = new HashMap<>();
    private static final Map<String, List<AdInfo>> adInfoLists = new HashMap<>();

    public static synchronized void cacheDownloadInfo(String pkgName, boolean downloaded) {
        if (!TextUtils.isEmpty(pkgName)) {
            downloadInfo.put(pkgName, downloaded);
        }
    }

    /** Keeps the ads shown for an app package, in show order. */
    public static synchronized void cacheAdInfoList(String pkgName, AdInfo adInfo) {
        if (TextUtils.isEmpty(pkgName) || adInfo == null) {
            return;
        }
        List<AdInfo> list = adInfoLists.get(pkgName);
        if (list == null) {
            list = new ArrayList<>();
            adInfoLists.put(pkgName, list);
        }
        list.add(adInfo);
    }

    public static boolean isAPKInstalled(String pkgName) {
        Context context = AdUnionTool.getAdTool().getContext();
        if (context == null || TextUtils.isEmpty(pkgName)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the ad of the given network names a well-formed app package. */
    public static boolean isMatchPkgName(String pkgName, String source) {
        return !TextUtils.isEmpty(source) && pkgName != null && PACKAGE_NAME.matcher(pkgName).matches();
    }
}
