// Stand-in for the ssp ad SDK (com.baidu.mobads.sdk.api): plain, no real ads; see README.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Feed loads answer later on the main looper: one ad in onNativeLoad when a placement id is given,
 * else onNoAd.
 */
public class BaiduNativeManager {

    private final String adPlaceId;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaiduNativeManager(Context context, String adPlaceId) {
        this.adPlaceId = adPlaceId;
    }

    /**
     * Unlike the real SDK, which asks its server for ads, this stub ignores the request parameters
     * and answers with one NativeResponse that carries no ad content.
     */
    public void loadFeedAd(RequestParameters parameters, final FeedAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                // The code 3040 and the message are fixed here, where the real SDK reports
                // whatever its request returned.
                if (BDAdConfig.noFill || TextUtils.isEmpty(adPlaceId)) {
                    listener.onNoAd(3040, "no fill", null);
                    return;
                }
                List<NativeResponse> list = new ArrayList<>();
                list.add(new NativeResponse());
                listener.onNativeLoad(list);
            }
        });
    }

    public void loadExpressAd(RequestParameters parameters, final ExpressAdListener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (BDAdConfig.noFill || TextUtils.isEmpty(adPlaceId)) {
                    listener.onNoAd(3040, "no fill", null);
                    return;
                }
                List<ExpressResponse> list = new ArrayList<>();
                list.add(new ExpressResponse());
                listener.onNativeLoad(list);
            }
        });
    }

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String msg, NativeResponse response);

        void onNoAd(int code, String msg, NativeResponse response);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    public interface ExpressAdListener {
        void onNativeLoad(List<ExpressResponse> list);

        void onNativeFail(int code, String msg, ExpressResponse response);

        void onNoAd(int code, String msg, ExpressResponse response);

        void onLpClosed();

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();
    }
}
