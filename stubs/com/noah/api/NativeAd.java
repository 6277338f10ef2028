// Stand-in for the noah ad SDK (com.noah.api): plain, no real ads; see README.
package com.noah.api;

import android.content.Context;

import java.util.List;

public class NativeAd {
    private final double price;
    /** Notices the project sent, kept for a test to read (null until sent). */
    public Integer winPrice;
    public Integer lossPrice;
    public Integer lossReason;

    NativeAd(double price) {
        this.price = price;
    }

    public static void getAd(Context context, final String unitId, final AdListener listener) {
        NoahSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!NoahSdk.fills(unitId)) {
                    listener.onAdError(new AdError(NoahSdk.NO_FILL_CODE, NoahSdk.NO_FILL_MESSAGE));
                } else {
                    listener.onAdLoaded(new NativeAd(NoahSdk.price));
                }
            }
        });
    }

    public double getPrice() {
        return price;
    }

    public void sendLossNotification(int price, int reason) {
        lossPrice = price;
        lossReason = reason;
    }

    public void sendWinNotification(int price) {
        winPrice = price;
    }

    public interface AdListener {
        void onAdLoaded(NativeAd ad);

        void onAdLoaded(List<NativeAd> ads);

        void onAdError(AdError error);

        void onAdClicked(NativeAd ad);

        void onAdShown(NativeAd ad);

        void onAdClosed(NativeAd ad);

        void onAdEvent(NativeAd ad, int event, Object data);

        void onDownloadStatusChanged(NativeAd ad, int status);
    }
}
