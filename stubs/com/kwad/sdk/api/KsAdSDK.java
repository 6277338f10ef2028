// Stand-in for the ks ad SDK (com.kwad.sdk.api): plain, no real ads; see README.
package com.kwad.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class KsAdSDK {

    /** Set by a test: every load answers with the no-fill error. */
    public static boolean noFill;
    /** Set by a test: the eCPM (in fen) of the ads loaded after it is set. */
    public static int ecpm = 1000;
    /** Set by a test: splash loads answer this many ms late (on the main looper's clock); 0 answers at once. */
    public static long delay = 0;

    private static SdkConfig config;
    private static KsLoadManager loadManager;

    public static void init(Context context, SdkConfig sdkConfig) {
        config = sdkConfig;
        loadManager = new KsLoadManager();
    }

    public static void start() {
        final SdkConfig started = config;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (started != null && started.startCallback != null) {
                    started.startCallback.onSuccess();
                }
            }
        });
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }

    /** Set by a test: the conversion status that retry-task queries answer with. */
    public static int retryTaskStatus = 1;
    /** Set by a test: retry-task queries answer with an error. */
    public static boolean retryTaskError;

    /** Asks for the conversion status of a retry task; answers later on the main looper. */
    public static void queryRetryTaskStatus(final RetryTaskStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (retryTaskError) {
                    listener.onError(-1, "query failed");
                } else {
                    listener.onResult(retryTaskStatus);
                }
            }
        });
    }

    public interface RetryTaskStatusListener {

        void onResult(int conversionStatus);

        void onError(int code, String msg);
    }
}
