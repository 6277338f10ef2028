// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

/** Permission flags: accepted and ignored. */
public class MobadsPermissionSettings {

    public static void setPermissionStorage(boolean allowed) {
    }

    public static void setPermissionReadDeviceID(boolean allowed) {
    }

    public static void setPermissionLocation(boolean allowed) {
    }

    public static void setPermissionAppList(boolean allowed) {
    }

    public static void setPermissionDeviceInfo(boolean allowed) {
    }
}
