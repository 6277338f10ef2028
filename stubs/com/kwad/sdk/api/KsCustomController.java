// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import java.util.List;

public abstract class KsCustomController {

    public abstract boolean canReadLocation();

    public abstract boolean canUsePhoneState();

    public abstract String getImei();

    public abstract boolean canUseOaid();

    public abstract String getOaid();

    public abstract String getAndroidId();

    public abstract boolean canUseMacAddress();

    public abstract String getMacAddress();

    public abstract boolean canUseNetworkState();

    public abstract boolean canReadInstalledPackages();

    public abstract List<String> getInstalledPackages();
}
