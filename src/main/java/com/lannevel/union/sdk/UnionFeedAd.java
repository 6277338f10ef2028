/*
 * Feed ads reach the app through this interface. It has AdInfo, one getter for each network's
 * native object (gdt unified and express, tt express and native, ssp native and express, noah, ks,
 * adx), and a listener for show and click.
 */
package com.lannevel.union.sdk;

import android.view.View;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.noah.api.NativeAd;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.List;

/**
 * A loaded feed ad handed to the app.
 */
public interface UnionFeedAd {
    AdInfo getAdInfo();

    NativeUnifiedADData getGdtFeedAd();

    NativeExpressADView getGdtExpressFeedAd();

    TTNativeExpressAd getTtNativeExpressAd();

    TTFeedAd getTTFeedAd();

    NativeResponse getSspFeedAd();

    ExpressResponse getSspExpressFeedAd();

    NativeAd getNoahFeedAd();

    KsFeedAd getKsFeedAd();

    LiquidFeedAd getAdxFeedAd();

    void setInteractionListener(InteractionListener listener);

    /** Load result of feed ads. */
    interface UnionFeedAdListener {
        /**
         * AdCache posts 60001 here when the slot has no waterfall.
         */
        void onError(int code, String message);

        /**
         * From the cache the list holds up to max(1, adCount) valid ads, best first.
         */
        void onLoad(List<UnionFeedAd> ads);
    }

    /** Events of a feed ad being shown. */
    interface InteractionListener {
        void onAdShow(View view);

        void onAdClick(View view);
    }
}
