/*
 * Receives the outcome of one request started by AdLoadTask for its copied slot. Load, timeout and
 * error each raise the batch's shared completedCount and report the slot id, the listener,
 * totalCount and the current count to adCache.onSlotLoaded. Only onLoad also stores the ad in
 * AdCache.splashCache under the slot id. Zoom-out is reported as unsupported.
 */
package com.lannevel.union.sdk.adloader2;

import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.utils.ComparatorSort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SplashLoadListener implements UnionSplashAd.UnionSplashAdListener {

    SplashLoadListener(AdLoadTask loadTask, UnionAdSlot slot) {
        this.loadTask = loadTask;
        this.slot = slot;
    }

    final AdLoadTask     loadTask;
    final UnionAdSlot    slot;

    @Override
    public final void onLoad(UnionSplashAd ad) {
        // The count passed on later is read again with get(), so when callbacks run at the same
        // time it can already include other results; with totalCount 3, the third result reports
        // 3.
        this.loadTask.completedCount.incrementAndGet();
        // The first ad for a slot id creates its list, and later ads are appended to it.
        if (!AdCache.splashCache.containsKey(this.slot.getSlotId())) {
            List<UnionSplashAd> adList = new ArrayList<>();
            adList.add(ad);
            AdCache.splashCache.put(this.slot.getSlotId(), adList);
        } else {
            AdCache.splashCache.get(this.slot.getSlotId()).add(ad);
        }
        // Re-sorted on every arrival, so the list stays in ComparatorSort order for whoever reads
        // splashCache next.
        Collections.sort(AdCache.splashCache.get(this.slot.getSlotId()), new ComparatorSort());
        Integer.valueOf(AdCache.splashCache.get(this.slot.getSlotId()).size());
        ad.getAdInfo().toString();
        // Reported only after the ad is stored and sorted, so onSlotLoaded can find it in
        // splashCache.
        this.loadTask.adCache.onSlotLoaded(this.slot.getSlotId(),this.loadTask.listener,this.loadTask.totalCount,this.loadTask.completedCount.get());

    }

    @Override
    public final void onTimeout() {
        this.slot.getUnitId();
        this.loadTask.completedCount.incrementAndGet();
        this.loadTask.adCache.onSlotLoaded(this.slot.getSlotId(),this.loadTask.listener,this.loadTask.totalCount,this.loadTask.completedCount.get());
    }

    @Override
    public final boolean isSupportZoomOut() {
        return false;
    }

    @Override
    public final void onZoomOut() {
    }

    @Override
    public final void onError(int code, String message) {
        // Errors count the same as loads, so the count still reaches totalCount when every request
        // fails.
        this.loadTask.completedCount.incrementAndGet();
        this.loadTask.adCache.onSlotLoaded(this.slot.getSlotId(),this.loadTask.listener,this.loadTask.totalCount,this.loadTask.completedCount.get());
    }

}
