// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.dfa;

/** The stand-in downloads nothing, so it makes no apk. */
public class GDTApk {
    private GDTApk() {
    }

    public String getPackageName() {
        return null;
    }

    public String getAppName() {
        return null;
    }

    public String getLogoUrl() {
        return null;
    }

    public String getTitle() {
        return null;
    }

    public String getDesc() {
        return null;
    }
}
