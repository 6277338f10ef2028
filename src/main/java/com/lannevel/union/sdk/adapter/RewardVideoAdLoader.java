/*
 * Runs a reward-video waterfall: each loadAd call submits a task to the executor that takes the
 * head entry of the waterfall list, copies its settings into the slot, and hands the slot to the
 * helper matching the entry's advertiser id, with the tt loader as the fallback. When a
 * CyclicBarrier is given, each task first counts itself in the shared successCount or errorCount
 * and then awaits the barrier, so tasks sharing that barrier meet before any of them decides what
 * to do. After they meet, onResult reports the cached ad once successes plus errors reach the
 * slot's request count. shouldRetry reports an error once errors alone reach that count.
 */
package com.lannevel.union.sdk.adapter;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdBridge;
import com.lannevel.union.sdk.adloader.RewardVideoManager;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.adloader.AdxLoader;
import com.lannevel.union.sdk.adloader2.AdCache;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class RewardVideoAdLoader implements AdLoader {

    UnionAdSlot slot;
    /**
     * Holds the reward listener, the atomic successCount and errorCount, requestId and autoRetry;
     * executor tasks change the counters, and the counter totals decide when onLoad and onError
     * fire.
     */
    AdRequestConfig sharedState;
    /**
     * Counts the waterfall entries this loader has taken for dispatch; it is changed only inside
     * the lock on the barrier or the waterfall.
     */
    int loadedCount = 0;
    /**
     * Entries in try order; index 0 is always the next one and each taken entry is removed, so an
     * empty list means the waterfall is exhausted.
     */
    List<AdSetting.Data.As.Wf.So> waterfall;
    private ExecutorService executor;
    Handler handler;
    /**
     * May be null: then loadAd dispatches at once, onResult reports without waiting, and neither
     * shouldRetry nor awaitBarrier schedules anything.
     */
    CyclicBarrier barrier;
    /**
     * Counts tasks that reached a barrier step; it is increased from executor threads.
     */
    int attempts;

    public RewardVideoAdLoader(UnionAdSlot slot, AdRequestConfig sharedState,
                               List<AdSetting.Data.As.Wf.So> waterfall,
                               CyclicBarrier barrier, ExecutorService executor) {
        // Any exception here is swallowed, and fields not yet assigned stay null.
        try {
            this.slot = slot;
            this.sharedState = sharedState;
            this.handler = new Handler(Looper.getMainLooper());
            this.barrier = barrier;
            this.executor = executor;
            if (this.executor == null) {
                // Without a given executor, a private pool of two threads named union_ad runs
                // every task, including tasks blocked waiting on the barrier.
                this.executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }
            this.waterfall = waterfall;

        } catch (Exception e) {
        }
    }

    @Override
    public void loadAd(final String type) {

        // Nothing is queued when there is no slot, no listener or no entry left; this check runs
        // on the caller's thread, while the entry itself is taken later inside the task.
        if (slot == null || sharedState.rewardListener == null || waterfall == null || waterfall.size() == 0) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (barrier != null) {
                    try {
                        // Each task arrives counted as an error, so the barrier meeting sees a
                        // pessimistic total; if an entry is then taken, that error is taken back
                        // further down.
                        attempts++;
                        sharedState.errorCount.incrementAndGet();
                        barrier.await();
                        // 已有广告加载成功，不再继续请求
                        if (sharedState.successCount.get() > 0) {
                            return;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String advertiser = null;
                String unitId = null;
                String placementId = null;
                // Locking the barrier (without one, the waterfall) makes reading the head entry and
                // removing it a single step for all tasks that lock the same barrier.
                synchronized (barrier != null ? barrier : waterfall) {
                    // The size is checked again under the lock, because another task may have
                    // taken the last entry after the check at the top of loadAd.
                    if (waterfall.size() > 0) {
                        advertiser = waterfall.get(0).getId();
                        unitId = waterfall.get(0).getSi();
                        placementId = waterfall.get(0).getPi();
                        int loadcount = waterfall.size();
                        if (slot.getRty_cn() > 0 && !slot.isOtherAD()) {
                            loadcount = waterfall.size();
                        } else {
                            if (slot.isBidding()) {
                                loadcount = waterfall.size();
                            } else if (slot.isHigh()){
                                loadcount = waterfall.size();
                            } else if (slot.isOtherAD()) {
                                loadcount = slot.getRty_cn();
                                loadcount = waterfall.size();

                            } else {
                                loadcount = sharedState.successCount.get();
                            }
                        }
                        loadedCount++;
                        slot.setAdCount(1);
                        // Position, cache validity time, cpm and placement id of the chosen entry
                        // are copied into the slot before dispatch, so the helper that receives
                        // the slot gets them.
                        slot.setWf_sort("" + waterfall.get(0).getPos());
                        slot.setWf_switch("1");
                        slot.setValid_time(waterfall.get(0).getVt());       //  设置 缓存失效时长
                        slot.setCpm(waterfall.get(0).getCpm());
                        slot.setPlacementId(placementId);
                        // The rpm is copied only for adx or ctest entries, matched
                        // case-insensitively, and only when it is neither empty nor "0"; otherwise
                        // the slot keeps whatever rpm it had.
                        if (("adx".equalsIgnoreCase(advertiser) || "ctest".equalsIgnoreCase(advertiser))
                                && !"0".equals(waterfall.get(0).getRpm()) && !TextUtils.isEmpty(waterfall.get(0).getRpm())) {
                            slot.setRpm(waterfall.get(0).getRpm());
                        }
                        // The head is removed inside the same lock that read it, so two tasks
                        // cannot dispatch the same entry.
                        waterfall.remove(0);
                    } else {
                        // With no entry left, this task dispatches nothing and instead schedules
                        // one more barrier arrival counted as an error.
                        awaitBarrier();
                        return;
                    }
                }
                // Takes back only this task's error counted on arrival, since an entry is now tried.
                if (barrier != null) sharedState.errorCount.decrementAndGet();
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
                slot.setUnitId(unitId);
                // Advertiser ids are matched exactly here, unlike the rpm check above; "tt" and
                // any id not listed fall through to the tt loader at the end.
                if (!"tt".equals(advertiser)) {
                    if ("gdt".equals(advertiser)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                        // The gdt path is the only one that records the type as the request id.
                        sharedState.requestId = type;
                        GdtAdHelper.loadRewardVideoAd(slot, sharedState);
                        return;
                    } else if ("ssp".equals(advertiser)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                        BaiduSspAdHelper.loadRewardVideo(slot, sharedState);
                        return;
                    } else if ("ks".equals(advertiser)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                        KsAdHelper.loadRewardVideoAd(slot, sharedState);
                        return;
                    } else if ("op".equals(advertiser)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("op"));
                        RewardVideoManager.loadRewardVideo(slot, sharedState);
                        return;
                    } else if ("adx".equals(advertiser) || "ctest".equals(advertiser)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("adx"));
                        // Only the adx path is given this loader itself, the listener and
                        // autoRetry, so that helper can call back into onResult, onAdError or
                        // shouldRetry.
                        AdxLoader.loadRewardVideoAds(slot, advertiser, sharedState.rewardListener, RewardVideoAdLoader.this, sharedState.autoRetry);
                        return;
                    } else if ("noah".equals(advertiser)) {
                        slot.setAppId(AdUnionTool.getAdTool().getAppId("noah"));
                        NoahAdBridge.loadRewardVideoAd(slot, sharedState);
                        return;
                    } else if ("smb".equals(advertiser)) {

                        slot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));

                        SigmobAdapter.loadRewardVideoAd(slot, sharedState);
                        return;
                    }
                }

                slot.setAppId(AdUnionTool.getAdTool().getAppId("tt"));

                TtAdLoader.loadRewardVideo(slot, sharedState);
            }
        });
    }

    @Override
    public void requestAd(String type, String adStageCode) {
        // The first argument is ignored; the stage code becomes the type passed to loadAd.
        loadAd(adStageCode);
    }


    @Override
    public void onResult(final Object ads) {
        try {
            // The ad is cached under the slot id before any waiting, so it is stored even when the
            // check below does not call onLoad; a failed cast lands in the outer catch and is
            // tracked.
            AdCache.put(slot.getSlotId(), (UnionRewardVideoAd) ads);
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        attempts++;
                        sharedState.successCount.incrementAndGet();
                        if (barrier != null) barrier.await();
                        // Example: with a request count of 3, one success arrival and two error
                        // arrivals give 1 + 2 = 3, so onLoad fires, while the success arrival
                        // alone gives 1 and it does not.
                        if (sharedState.rewardListener != null && (sharedState.successCount.get() + sharedState.errorCount.get() >= slot.getReq_count())) {

                            sharedState.rewardListener.onLoad((UnionRewardVideoAd) ads);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdEventTracker.trackError(e.getMessage());
        }
    }

    @Override
    public void onAdError(String type) {
        // An error from the current entry moves on to the next entry by running loadAd again.
        loadAd(type);
    }

    @Override
    public boolean isFinished() {
        boolean over = false;
        if (slot == null || sharedState.rewardListener == null) {
            over = true;
        } else if (waterfall == null || waterfall.size() == 0) {
            // An empty waterfall also schedules a barrier arrival counted as an error, so each
            // call in that state adds one more arrival.
            awaitBarrier();
            over = true;
        }
        return over;
    }

    @Override
    public void release() {
        try {
            // Counted as a success on the calling thread before the barrier, so loadAd tasks
            // released by the barrier see a successCount above zero and stop.
            sharedState.successCount.incrementAndGet();
            // The arrival runs on the executor so the caller does not block at the barrier.
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        attempts++;
                        barrier.await();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            AdEventTracker.trackError(e.getMessage());
        }
    }

    @Override
    public boolean shouldRetry(final int errorCode, final String message) {
        if (slot != null && sharedState.rewardListener != null) {
            // Returns false while entries remain; the error path below runs only once the
            // waterfall is empty.
            if (waterfall != null && waterfall.size() != 0) {
                return false;
            }
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                attempts++;
                                // After the tasks meet, errorCount is checked and reset under the
                                // barrier lock, so only the first task to see it at or above the
                                // request count calls onError: with a count of 2 and two errors,
                                // the first task resets it to 0 and the next one sees 0.
                                sharedState.errorCount.incrementAndGet();
                                barrier.await();
                                if (sharedState.rewardListener != null) {
                                    synchronized(barrier) {
                                        if (sharedState.errorCount.get() >= slot.getReq_count()) {
                                            sharedState.errorCount.set(0);
                                            sharedState.rewardListener.onError(errorCode, message);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {
                    AdEventTracker.trackError(e.getMessage());
                }
            }
        }
        // true is also returned when the slot or listener is missing or no barrier is set, and in
        // those cases onError is not called from here.
        return true;
    }

    /**
     * Schedules one arrival counted as an error without taking an entry; loadAd uses it when the
     * waterfall runs dry, and isFinished uses it too.
     */
    void awaitBarrier() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            attempts++;
                            if (sharedState.errorCount != null) {
                                sharedState.errorCount.incrementAndGet();
                            }
                            barrier.await();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                AdEventTracker.trackError(e.getMessage());
            }
        }
    }

    @Override
    public void onRewardVerify(List<String> rewardResult, UnionRewardVideoAd unionRewardVideoAd) {
    }
}
