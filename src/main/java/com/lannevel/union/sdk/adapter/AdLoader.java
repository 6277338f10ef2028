/*
 * Contract for the loaders here: loadAd starts a load for a channel, requestAd targets one named
 * SDK, isFinished reports whether anything remains, and the rest are result hooks.
 */
package com.lannevel.union.sdk.adapter;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface AdLoader {
    /**
     * 拉取广告
     */
    void loadAd( String channel);

    void release();

    void requestAd(String sdk, String channel);

    boolean shouldRetry(int errorCode, String message);

    void onResult(Object result);

    void onAdError(final String errorMsg);

    boolean isFinished();

    void onRewardVerify(List<String> ids, UnionRewardVideoAd adModel);


}
