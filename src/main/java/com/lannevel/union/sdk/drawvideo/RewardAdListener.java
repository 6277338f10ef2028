package com.lannevel.union.sdk.drawvideo;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;

/**
 * The gdt reward SDK's listener, carrying the holder that the loaded ad is delivered in.
 */
public abstract class RewardAdListener implements RewardVideoADListener {
    public RewardAdHolder holder = new RewardAdHolder("gdt");
    /** Set once the first click of this ad is reported. */
    protected boolean clicked;
}
