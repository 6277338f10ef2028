// Stand-in for the op ad SDK (com.heytap.msp.mobad.api): plain, no real ads; see README.
package com.heytap.msp.mobad.api;

public abstract class MobCustomController {
    public abstract boolean alist();

    public abstract String getAndroidId();

    public abstract String getDevImei();

    public abstract LocationProvider getLocation();

    public abstract String getMacAddress();

    public abstract boolean isCanUseAndroidId();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanUsePhoneState();

    public abstract boolean isCanUseWifiState();

    public abstract boolean isCanUseWriteExternal();

    public interface LocationProvider {
    }
}
