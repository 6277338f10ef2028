/*
 * Loads one waterfall entry, bsoList[index], for a splash slot, and is meant to run on a worker.
 * run() copies the slot and passes the entry, the timeout and a SplashLoadListener bound to this
 * task to AdCache.loadSlot. Every task in a batch shares one completedCount, which the listener
 * raises on each outcome and reports to adCache together with totalCount.
 */
package com.lannevel.union.sdk.adloader2;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

final class AdLoadTask implements Runnable {

    final UnionAdSlot           slot;
    final List<AdSetting.Data.As.Wf.Bso> bsoList;
    final int                   index;
    final AdCache               adCache;
    final UnionSplashAd.UnionSplashAdListener listener;
    final int                   totalCount;
    /**
     * Shared by all tasks of one batch; SplashLoadListener raises it on load, timeout or error.
     */
    final AtomicInteger         completedCount;

    final long                  timeout;


    AdLoadTask(AdCache adCache, UnionAdSlot slot, List<AdSetting.Data.As.Wf.Bso> bsoList, int index, AtomicInteger completedCount,UnionSplashAd.UnionSplashAdListener listener,int totalCount,long timeout) {
        this.adCache = adCache;
        this.slot = slot;
        this.bsoList = bsoList;
        this.index = index;
        this.completedCount = completedCount;
        this.listener = listener;
        this.totalCount = totalCount;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        // If clone or get throws (for example an index past the list end), the exception is
        // dropped, no listener callback fires and completedCount is not raised for this entry.
        try {
            // The listener receives this same copy, so the slot id it uses for splashCache is the
            // id of the slot that was loaded.
            UnionAdSlot clone = this.slot.clone();
            AdCache.loadSlot(clone, this.bsoList.get(this.index),new SplashLoadListener(this,clone),timeout);
        } catch (Exception e) {

        }
    }
}
