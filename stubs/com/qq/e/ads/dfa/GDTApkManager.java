// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.dfa;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

/** The stand-in downloads nothing, so a load always answers that no apk is waiting. */
public class GDTApkManager {
    private final IGDTApkListener listener;

    public GDTApkManager(Context context, IGDTApkListener listener) {
        this.listener = listener;
    }

    public void loadGDTApk() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onError(new AdError(5004, "没有广告"));
            }
        });
    }

    public void startInstall(GDTApk apk) {
    }
}
