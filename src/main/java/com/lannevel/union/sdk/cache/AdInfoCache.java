package com.lannevel.union.sdk.cache;

import com.lannevel.union.sdk.UnionBannerAd;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The banner ads loaded ahead of time, per slot id, in arrival order.
 */
public final class AdInfoCache {
    public static final Map<Long, List<UnionBannerAd>> cache = new ConcurrentHashMap<>();
}
