// Replacement for the ADX SDK's package list (com.lannevel.adx.sdk.utils.PackageListUtils): the same
// list as PackageUtils, as an array; see README.
package com.lannevel.adx.sdk.utils;

import android.content.Context;

public class PackageListUtils {
    private static final PackageListUtils INSTANCE = new PackageListUtils();

    public static PackageListUtils getInstance() {
        return INSTANCE;
    }

    public String[] getPackageList(Context context) {
        return PackageUtils.getInstance().getInstalledPackages(context).toArray(new String[0]);
    }
}
