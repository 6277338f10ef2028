package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.adloader2.AdCacheUtils;

import java.util.Comparator;

/**
 * Orders cached ads best first: the highest cpm (yuan) first. An ad without a readable cpm
 * counts as 0.
 */
public class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        return Double.compare(AdCacheUtils.cpmOf(AdCacheUtils.infoOf(b)), AdCacheUtils.cpmOf(AdCacheUtils.infoOf(a)));
    }
}
