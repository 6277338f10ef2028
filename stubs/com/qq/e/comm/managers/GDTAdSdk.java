// Stand-in for the gdt ad SDK (com.qq.e): plain, no real ads; see README.
package com.qq.e.comm.managers;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class GDTAdSdk {
    /** Set by a test: every load answers no-fill (AdError 5004). A load with no unit id does too. */
    public static boolean noFill = false;
    /** Set by a test: the eCPM (in fen) every ad of the stand-in reports. */
    public static int ecpm = 1000;
    /** Set by a test: splash fetches answer this many ms late (on the main looper's clock); 0 answers at once. */
    public static long delay = 0;
    /** Set by a test: interstitials (loadAD) answer onRenderFail in place of onRenderSuccess. */
    public static boolean renderFail = false;

    public static void initWithoutStart(Context context, String appId) {
    }

    public static void start(final OnStartListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStartSuccess();
            }
        });
    }

    public interface OnStartListener {
        void onStartSuccess();

        void onStartFailed(Exception e);
    }
}
