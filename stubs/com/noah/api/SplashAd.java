// Stand-in for the noah ad SDK (com.noah.api): plain, no real ads; see README.
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.noah.replace.ISplashRewardListener;

import java.util.Map;

public class SplashAd {
    private static int ids;

    private final double price;
    private final String adId;
    private final AdListener listener;
    private boolean shown;
    /** The last notice the project sent, kept for a test to read (noticeWin null until sent). */
    public Boolean noticeWin;
    public int noticePrice;
    public int noticeReason;
    public BiddingInfoList noticeList;

    SplashAd(double price, AdListener listener) {
        this.price = price;
        // Ids come from one static counter: the first splash is noah-splash-1, the next
        // noah-splash-2.
        this.adId = "noah-splash-" + (++ids);
        this.listener = listener;
    }

    public static void getAd(Context context, Activity activity, final String unitId, final AdListener listener) {
        NoahSdk.post(new Runnable() {
            @Override
            public void run() {
                if (!NoahSdk.fills(unitId)) {
                    listener.onAdError(new AdError(NoahSdk.NO_FILL_CODE, NoahSdk.NO_FILL_MESSAGE));
                } else {
                    // Each filled load gets the same price, NoahSdk.price.
                    listener.onAdLoaded(new SplashAd(NoahSdk.price, listener));
                }
            }
        });
    }

    public double getPrice() {
        return price;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * Only a show ends validity here; the ad never expires on its own.
     */
    public boolean isValid() {
        return !shown;
    }

    /** Adds a plain view to the container, then fires shown and time-over on the main looper. */
    public void showSplashAd(ViewGroup container) {
        shown = true;
        container.addView(new View(container.getContext()));
        NoahSdk.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(SplashAd.this);
                listener.onAdTimeOver(SplashAd.this);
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
        void onAdLoaded(SplashAd ad);

        void onAdError(AdError error);

        void onAdShown(SplashAd ad);

        void onAdClicked(SplashAd ad);

        void onAdTimeOver(SplashAd ad);

        void onAdSkip(SplashAd ad);

        void onSplashLpShow(boolean show);

        void onInterceptClick(int type, Map<String, String> extra);

        void onAdExtraStat(int type, String key, Map<String, String> extra);

        void onAdReward(ISplashRewardListener rewardListener);
    }
}
