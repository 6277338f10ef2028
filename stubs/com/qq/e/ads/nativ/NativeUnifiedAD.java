// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    /** Answers with count ads (at least one). */
    public void loadData(final int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (GDTAdSdk.noFill || posId == null || posId.isEmpty()) {
                    listener.onNoAD(new AdError(5004, "没有广告"));
                    return;
                }
                List<NativeUnifiedADData> list = new ArrayList<>();
                // Count 0 or below still yields one ad; 4 yields exactly 4.
                for (int i = 0; i < Math.max(1, count); i++) {
                    list.add(new NativeUnifiedADData());
                }
                listener.onADLoaded(list);
            }
        });
    }
}
