// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.dfa;

import com.qq.e.comm.util.AdError;

public interface IGDTApkListener {
    void onApkLoad(GDTApk apk);

    void onError(AdError adError);
}
