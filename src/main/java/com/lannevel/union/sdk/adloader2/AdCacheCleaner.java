/*
 * Prunes the per-slot ad lists that AdCache keeps in shared static maps. Each method looks up one
 * map by slot id and walks that list from the end. It removes every entry whose AdInfo cacheType
 * differs from the matching type in AdCacheUtils, or whose isValid() returns false. Any exception
 * ends the walk silently, so a list can be left partly pruned.
 */
package com.lannevel.union.sdk.adloader2;

public final class AdCacheCleaner {
    /**
     * A missing key, a null list or an empty list leaves the map untouched; otherwise only entries
     * matching primaryCacheType and still valid survive.
     */
    public static void purgeStaleBiddingAds(long slotId) {
        try {
            if (AdCache.biddingAds.containsKey(slotId) && AdCache.biddingAds.get(slotId) != null && AdCache.biddingAds.get(slotId).size() > 0) {
                // Walking from the last index down means a removal only shifts entries already
                // visited. For example, with size 3, removing index 2 leaves indices 0 and 1 in
                // place for the next steps.
                for (int index = AdCache.biddingAds.get(slotId).size() - 1; index >= 0; --index) {
                    if (AdCacheUtils.primaryCacheType != AdCache.biddingAds.get(slotId).get(index).getAdInfo().cacheType || !AdCache.biddingAds.get(slotId).get(index).isValid()) {
                        AdCache.biddingAds.get(slotId).remove(index);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void purgeStaleNormalAds(long slotId) {
        try {
            if (AdCache.normalAds.containsKey(slotId) && AdCache.normalAds.get(slotId) != null && AdCache.normalAds.get(slotId).size() > 0) {
                for (int index = AdCache.normalAds.get(slotId).size() - 1; index >= 0; --index) {
                    // The normal list is compared against normalCacheType, while the other three
                    // lists use primaryCacheType.
                    if (AdCacheUtils.normalCacheType != AdCache.normalAds.get(slotId).get(index).getAdInfo().cacheType || !AdCache.normalAds.get(slotId).get(index).isValid()) {
                        AdCache.normalAds.get(slotId).remove(index);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void purgeStaleCachedAds(long slotId) {
        try {
            if (AdCache.cachedAds.containsKey(slotId) && AdCache.cachedAds.get(slotId) != null && AdCache.cachedAds.get(slotId).size() > 0) {
                for (int index = AdCache.cachedAds.get(slotId).size() - 1; index >= 0; --index) {
                    if (AdCacheUtils.primaryCacheType != AdCache.cachedAds.get(slotId).get(index).getAdInfo().cacheType || !AdCache.cachedAds.get(slotId).get(index).isValid()) {
                        AdCache.cachedAds.get(slotId).remove(index);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public static void purgeMismatchedAds(long slotId) {
        try {
            if (AdCache.otherAds.containsKey(slotId) && AdCache.otherAds.get(slotId) != null && AdCache.otherAds.get(slotId).size() > 0) {
                for (int index = AdCache.otherAds.get(slotId).size() - 1; index >= 0; --index) {
                    // The keep test is written here as the negation of the other methods' removal
                    // test, so only the else branch removes an entry.
                    if (AdCacheUtils.primaryCacheType == AdCache.otherAds.get(slotId).get(index).getAdInfo().cacheType && AdCache.otherAds.get(slotId).get(index).isValid()) {
                        String unitId = AdCache.otherAds.get(slotId).get(index).getAdInfo().unitId;
                        String source = AdCache.otherAds.get(slotId).get(index).getAdInfo().source;
                    } else {
                        String unitId = AdCache.otherAds.get(slotId).get(index).getAdInfo().unitId;
                        String source = AdCache.otherAds.get(slotId).get(index).getAdInfo().source;
                        AdCache.otherAds.get(slotId).remove(index);
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}
