// Stand-in for the noah ad SDK (com.noah.api): plain, no real ads; see README.
package com.noah.api;

import android.content.Context;

public class RewardedVideoAd {
    private static int sessions;

    private final double price;
    private final String sessionId;
    /** The listener of the load, kept so that a test can fire the ad's events. */
    public final AdListener listener;
    /** The last notice the project sent, kept for a test to read (noticeWin null until sent). */
    public Boolean noticeWin;
    public int noticePrice;
    public int noticeReason;
    public BiddingInfoList noticeList;

    RewardedVideoAd(double price, AdListener listener) {
        this.price = price;
        this.sessionId = "noah-session-" + (++sessions);
        this.listener = listener;
    }

    public static void getAd(Context context, final String unitId, final AdListener listener) {
        NoahSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!NoahSdk.fills(unitId)) {
                    listener.onAdError(new AdError(NoahSdk.NO_FILL_CODE, NoahSdk.NO_FILL_MESSAGE));
                } else {
                    listener.onAdLoaded(new RewardedVideoAd(NoahSdk.price, listener));
                }
            }
        });
    }

    public double getPrice() {
        return price;
    }

    public String getSessionId() {
        return sessionId;
    }

    /** Fires shown, video end, rewarded and closed to the load's listener, on the main looper. */
    public void show() {
        NoahSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(RewardedVideoAd.this);
                listener.onVideoEnd(RewardedVideoAd.this);
                listener.onRewarded(RewardedVideoAd.this);
                listener.onAdClosed(RewardedVideoAd.this);
            }
        });
    }

    public void sendNotification(boolean win, int price, int reason, BiddingInfoList list) {
        noticeWin = win;
        noticePrice = price;
        noticeReason = reason;
        noticeList = list;
    }

    public interface AdListener {
        void onAdLoaded(RewardedVideoAd ad);

        void onAdError(AdError error);

        void onAdShown(RewardedVideoAd ad);

        void onAdClicked(RewardedVideoAd ad);

        void onAdClosed(RewardedVideoAd ad);

        void onVideoStart(RewardedVideoAd ad);

        void onVideoEnd(RewardedVideoAd ad);

        void onRewarded(RewardedVideoAd ad);
    }
}
