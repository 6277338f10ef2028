// Replacement for the ADX SDK's installed-package list (com.lannevel.adx.sdk.utils.PackageUtils): the
// package names from the PackageManager; see README.
package com.lannevel.adx.sdk.utils;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.util.ArrayList;
import java.util.List;

public class PackageUtils {
    private static final PackageUtils INSTANCE = new PackageUtils();

    public static PackageUtils getInstance() {
        return INSTANCE;
    }

    public List<String> getInstalledPackages(Context context) {
        List<String> names = new ArrayList<>();
        for (PackageInfo info : context.getPackageManager().getInstalledPackages(0)) {
            names.add(info.packageName);
        }
        return names;
    }
}
