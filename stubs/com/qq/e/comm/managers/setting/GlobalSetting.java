// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.comm.managers.setting;

import java.util.Map;

/** The settings are taken and not used: the stand-in reads nothing from the device. */
public class GlobalSetting {
    public static void setEnableCollectAppInstallStatus(boolean enable) {
    }

    public static void setAgreeReadPrivacyInfo(Map<String, Boolean> info) {
    }

    public static void setConvOptimizeInfo(Map<String, Boolean> info) {
    }
}
