// Replacement for the ADX SDK's device identity (com.lannevel.adx.sdk.base.GlobalConfig): ids from the
// device's own settings; see README.
package com.lannevel.adx.sdk.base;

import android.content.Context;
import android.provider.Settings;

import com.lannevel.adx.sdk.AdTool;

public class GlobalConfig {
    /** The device's Android ID (Settings.Secure.ANDROID_ID). */
    public static String getAndroidId() {
        return getDeviceId(AdTool.getAdTool().getContext());
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Empty: apps cannot read the IMEI on current Android. */
    public static String getImei() {
        return "";
    }

    /** Empty: the OAID comes from a vendor service that is not part of this code base. */
    public static String getOAID() {
        return "";
    }

    /** Empty: apps cannot read the MAC address on current Android. */
    public static String getMac() {
        return "";
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
