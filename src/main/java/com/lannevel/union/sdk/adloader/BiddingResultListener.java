/*
 * Receives Baidu bidding results and does nothing with them, since onBiddingResult has an empty
 * body.
 */
package com.lannevel.union.sdk.adloader;

import com.baidu.mobads.sdk.api.BiddingListener;

import java.util.HashMap;

final class BiddingResultListener implements BiddingListener {
    public final void onBiddingResult(boolean success, String msg, HashMap<String, Object> extra) {
    }

    BiddingResultListener() {
    }
}
