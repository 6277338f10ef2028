package com.lannevel.union.sdk;

import android.view.ViewGroup;

import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.List;

/**
 * A loaded banner ad handed to the app.
 */
public interface UnionBannerAd {
    AdInfo getAdInfo();

    void setInteractionListener(InteractionListener listener);

    boolean render(ViewGroup container);

    /** Load result of banner ads. */
    interface UnionBannerAdListener {
        void onError(int code, String message);

        void onLoad(List<UnionBannerAd> ads);
    }

    /** Events of a banner ad being shown. */
    interface InteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();
    }
}
