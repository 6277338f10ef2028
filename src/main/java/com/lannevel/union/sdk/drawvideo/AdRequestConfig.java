package com.lannevel.union.sdk.drawvideo;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoader;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The state of one ad request, shared by a waterfall loader and the network helpers it calls:
 * the listeners, the loader to call back, the cache/bidding mode, the request tag and the
 * counters of the loader's barrier.
 */
public final class AdRequestConfig {
    // True when the ad is loaded for the cache or for bidding; results then go to the loader.
    public boolean bidding;
    public UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener;
    public UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener;
    // The waterfall loader that gets each result or error back.
    public AdLoader loader;
    // Copied into AdInfo.requestId.
    public String requestId;
    public boolean autoRetry;
    public AtomicInteger successCount = new AtomicInteger();
    public AtomicInteger errorCount = new AtomicInteger();

    public static AdRequestConfig create(boolean bidding,
                                         UnionRewardVideoAd.UnionRewardVideoAdListener rewardListener,
                                         UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener,
                                         AdLoader loader, String requestId) {
        AdRequestConfig config = new AdRequestConfig();
        config.bidding = bidding;
        config.rewardListener = rewardListener;
        config.fullScreenListener = fullScreenListener;
        config.loader = loader;
        config.requestId = requestId;
        return config;
    }
}
