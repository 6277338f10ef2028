package com.lannevel.union.sdk.adloader2;

import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Checks made when an ad closes or arrives: whether it was watched long enough for its reward,
 * and whether the same creative was already taken for a slot.
 */
public final class AdCloseChecker {
    /** Shown time that earns the reward when the ad does not tell its video length. */
    static final long REWARD_TIME_MS = 15000;

    /** The SDK ad objects already taken, per slot id; held weakly, so a dropped ad is forgotten. */
    private static final Map<Long, Set<Object>> taken = new HashMap<>();

    /**
     * True when the ad was shown for shownMs or longer than needed: its video length when known
     * (AdInfo.vodTime), at most REWARD_TIME_MS.
     */
    public static boolean checkReward(AdInfo adInfo, long shownMs) {
        long required = REWARD_TIME_MS;
        if (adInfo != null && adInfo.vodTime > 0) {
            required = Math.min((long) adInfo.vodTime, REWARD_TIME_MS);
        }
        return shownMs >= required;
    }

    /**
     * True when this SDK ad was already taken for the slot; otherwise it is recorded as taken.
     */
    public static synchronized boolean isDuplicate(long slotId, Object ad) {
        if (ad == null) {
            return false;
        }
        Set<Object> ads = taken.get(slotId);
        if (ads == null) {
            ads = Collections.newSetFromMap(new WeakHashMap<Object, Boolean>());
            taken.put(slotId, ads);
        }
        return !ads.add(ad);
    }
}
