// Stand-in for the noah ad SDK (com.noah.api): plain, no real ads; see README.
package com.noah.api;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;
import java.util.List;

public class NoahSdkConfig {
    public interface NoahOuterSettings {
        String getImei(TelephonyManager tm);

        String getImei(TelephonyManager tm, int slotId);

        String getDeviceId(TelephonyManager tm);

        String getDeviceId(TelephonyManager tm, int slotId);

        byte[] getHardwareAddress(NetworkInterface ni);

        String getMacAddress(WifiInfo wi);

        List<PackageInfo> getInstalledPackages(PackageManager pm, int flags);

        String getOAID();

        String getOAID2();

        boolean grantOaidPermission();
    }

    public static class Builder {
        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setOuterSettings(NoahOuterSettings outerSettings) {
            return this;
        }

        /**
         * Every setter drops its argument, so the config built here carries no app key or outer
         * settings.
         */
        public NoahSdkConfig build() {
            return new NoahSdkConfig();
        }
    }
}
