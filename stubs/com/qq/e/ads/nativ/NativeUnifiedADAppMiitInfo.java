// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.nativ;

/** The stand-in's ads are no app ads, so none carries this info. */
public class NativeUnifiedADAppMiitInfo {
    NativeUnifiedADAppMiitInfo() {
    }

    public String getAppName() {
        return "";
    }
}
