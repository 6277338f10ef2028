package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.Comparator;

/**
 * Orders cached ads best first: the highest cpm (yuan) first. An ad without a readable cpm
 * counts as 0.
 */
public class ComparatorSort implements Comparator<Object> {

    @Override
    public int compare(Object a, Object b) {
        return Double.compare(cpmOf(b), cpmOf(a));
    }

    private static double cpmOf(Object ad) {
        String cpm = null;
        if (ad instanceof UnionRewardVideoAd) {
            cpm = ((UnionRewardVideoAd) ad).getCpm();
        } else if (ad instanceof UnionFullScreenVideoAd) {
            cpm = ((UnionFullScreenVideoAd) ad).getCpm();
        } else if (ad instanceof UnionSplashAd) {
            AdInfo info = ((UnionSplashAd) ad).getAdInfo();
            cpm = info == null ? null : info.cpm;
        }
        try {
            return cpm == null ? 0 : Double.parseDouble(cpm);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
