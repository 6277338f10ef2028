/*
 * Loads one ad for a slot by taking the head of a shared list of ad sources, writing that source's
 * settings into the slot and handing the slot to a network helper chosen by source id and video
 * type. With a barrier, loadAd first counts itself as an error and waits for the other parties; it
 * stops if any success was counted, and otherwise takes that error back and picks a source.
 * Results and failures come back through release, onResult, isFinished and shouldRetry, which bump
 * the counters in config on an executor thread and then await the same barrier. Once the counts
 * reach the slot's req_count, onResult and shouldRetry tell config.fullScreenListener. The
 * waterfall is cut short when a cached or bidding CPM beats the CPM of the source just picked.
 */
package com.lannevel.union.sdk.adapter;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.report.AdEventTracker;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Walks a waterfall of ad sources one at a time. Every outcome is counted into config.successCount
 * or errorCount and then waits on the shared CyclicBarrier, so tasks sharing it settle together
 * before the listener hears anything.
 */
public final class AdLoadTask implements AdLoader {
    /**
     * Sources still to try. loadAd takes and removes the head under a lock, and a CPM cut clears
     * the whole list.
     */
    List<AdSetting.Data.As.Wf.So> pendingAds;
    CyclicBarrier barrier;
    /**
     * Raised once for each source that loadAd takes from the list.
     */
    int loadCount = 0;
    /**
     * Raised once for each barrier arrival this task makes.
     */
    int attemptCount;
    UnionAdSlot adSlot;
    AdRequestConfig config;
    /**
     * Runs every barrier wait, so callers never block on the barrier themselves.
     */
    private ExecutorService executor;

    /**
     * Without a service, the task creates its own fixed pool of two threads named through
     * NamedThreadFactory.
     */
    public AdLoadTask(UnionAdSlot adSlot, AdRequestConfig config, List<AdSetting.Data.As.Wf.So> pendingAds, CyclicBarrier barrier, ExecutorService service) {
        try {
            this.config = config;
            this.adSlot = adSlot;
            this.barrier = barrier;
            executor = service;
            if (executor == null) {
                executor = Executors.newFixedThreadPool(2, new NamedThreadFactory("union_ad"));
            }
            this.pendingAds = pendingAds;
        } catch (Exception e) {
        }

    }

    /**
     * Takes the highest CPM among the bidding caches of the buffered slot ids and the cached CPM
     * of the splash bidding slot, and compares it with the slot's CPM. For example, slot cpm "5.0"
     * with bidding caches of 3.2 and 6.1 gives a best of 6.1, which is above 5.0, so the result is
     * true. Any exception, such as an unparsable cpm, gives false.
     */
    static boolean hasHigherBidding(UnionAdSlot adSlot) {
        try {
            // A negative full bidding slot id turns the bidding comparison off, so the waterfall
            // goes on.
            if (AdTool.getAdTool().getAdxManager().getFullBiddingSlotId() < 0) {
                return false;
            }
            // Starting at 0 means an empty buffer with no cache can never beat a non-negative slot
            // CPM.
            double bestCpm = 0;
            List<Long> slotIdBuff = AdTool.getAdTool().getAdxManager().getSlotIdBuff();
            for (int i = 0; i < slotIdBuff.size(); i++) {
                double cachedBiddingCpm = AdCacheUtils.getBiddingCpm(slotIdBuff.get(i));
                if (cachedBiddingCpm > bestCpm) {
                    bestCpm = cachedBiddingCpm;
                }
            }
            bestCpm = Math.max(AdCacheUtils.getCachedCpm(AdTool.getAdTool().getAdxManager().getSplashBiddingSlotId()), bestCpm);
            if (bestCpm > Double.parseDouble(adSlot.getCpm())) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Looks only at this slot's own cached CPM. For example, a cache of 8.0 against "7.5" gives
     * true. A parse failure gives false.
     */
    static boolean hasHigherCpm(UnionAdSlot adSlot) {
        try {
            double cachedCpm = AdCacheUtils.getCachedCpm(adSlot.getSlotId());
            double slotCpm = Double.parseDouble(adSlot.getCpm());
            if (cachedCpm > slotCpm) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * Counts a failure and waits on the barrier without telling the listener. Without a barrier it
     * does nothing.
     */
    final void arriveAtBarrier() {
        if (barrier != null) {
            try {
                executor.submit(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            attemptCount++;
                            if (config.errorCount != null) {
                                config.errorCount.incrementAndGet();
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
    public void release() {
        try {
            config.successCount.incrementAndGet();
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        attemptCount++;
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
    public void onAdError(String code) {
    }

    @Override
    public void onResult(Object result) {
        try {
            executor.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        attemptCount++;
                        config.successCount.incrementAndGet();
                        if (barrier != null) barrier.await();
                        if (config.fullScreenListener != null && (config.successCount.get() + config.errorCount.get() >= adSlot.getReq_count())) {
                            config.fullScreenListener.onLoad((UnionFullScreenVideoAd) result);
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
    public void loadAd(String requestId) {
        // Returns at once, without counting anything or arriving at the barrier.
        if (adSlot == null || config.fullScreenListener == null || pendingAds == null || pendingAds.size() == 0)
            return;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The task counts itself as an error before waiting, so if any party reports a
                // success by the time the barrier trips, it stops with that error still counted.
                if (barrier != null) {
                    try {
                        attemptCount++;
                        config.errorCount.incrementAndGet();
                        barrier.await();
                        if (config.successCount.get() > 0)//至少回来一条
                        {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                String adn;
                String unitId;
                String placementId;
                String adType;
                // Tasks sharing this barrier (without one, this waterfall) take turns reading the
                // head source and writing adSlot.
                synchronized (barrier != null ? barrier : pendingAds) {
                    // An empty list after the wait means another task took the last source, so
                    // this task counts a further error, arrives again and returns.
                    if (pendingAds.size() <= 0) {
                        arriveAtBarrier();
                        return;
                    }
                    adn = pendingAds.get(0).getId();
                    unitId = pendingAds.get(0).getSi();
                    placementId = pendingAds.get(0).getPi();
                    adType = pendingAds.get(0).getVat();
                    int adCount = 0;
                    if (adSlot.getRty_cn() > 0 && !adSlot.isOtherAD()) {
                        adCount = pendingAds.size();
                    } else if (adSlot.isBidding()) {
                        adCount = pendingAds.size();
                    } else if (adSlot.isHigh()) {
                        adCount = pendingAds.size();
                    } else if (adSlot.isOtherAD()) {
                        adCount = pendingAds.size();
                    } else if ("frw".equalsIgnoreCase(adType)) {
                        adCount = pendingAds.size();
                        adCount = AdLoadTask.this.hashCode();
                    } else {
                        adCount = pendingAds.size();
                        adCount = config.successCount.get();
                    }
                    loadCount++;
                    // The slot asks for one ad and copies the head source's position, valid time,
                    // CPM and placement id.
                    adSlot.setAdCount(1);
                    adSlot.setWf_sort(pendingAds.get(0).getPos() + "");
                    adSlot.setWf_switch("1");
                    adSlot.setValid_time(pendingAds.get(0).getVt());
                    adSlot.setCpm(pendingAds.get(0).getCpm());
                    adSlot.setPlacementId(placementId);
                    // The rpm is copied only for adx or ctest sources, and only when it is neither
                    // empty nor "0".
                    if (("adx".equalsIgnoreCase(adn) || "ctest".equalsIgnoreCase(adn)) && !"0".equals(pendingAds.get(0).getRpm()) && !TextUtils.isEmpty(pendingAds.get(0).getRpm())) {
                        adSlot.setRpm(pendingAds.get(0).getRpm());
                    }
                    // The head is removed before the CPM check, which reads the CPM written into
                    // the slot above.
                    pendingAds.remove(0);
                    // 全屏场景比较缓存cpm，否则比较竞价cpm
                    if (AdTool.getAdTool().getAdxManager().isFullScene(adSlot.getSlotId()) ? hasHigherCpm(adSlot) : hasHigherBidding(adSlot)) {
                        // Clearing the list makes shouldRetry see no sources left, so it reports
                        // error 60007 and the picked source is never loaded.
                        pendingAds.clear();
                        shouldRetry(60007, "瀑布流被更高cpm截断请求");
                        return;
                    }
                }
                if (barrier != null) config.errorCount.decrementAndGet();// takes back only this task's arrival error
                // "frw" goes to the feed and express loaders and "srw" to the splash loaders. Any
                // other vat, including null, goes to the full-screen video loaders.
                if ("frw".equalsIgnoreCase(adType)) {
                    loadAd(adn, unitId, requestId);
                } else if ("srw".equalsIgnoreCase(adType)) {
                    requestAd(adn, unitId, requestId);
                } else {
                    loadFullScreenVideo(adn, unitId, requestId);
                }

            }
        });
    }

    @Override
    public void requestAd(String adn, String requestId) {
        loadAd(requestId);
    }

    /**
     * Splash loaders. adn is matched case-sensitively; "tt" and any unknown adn go to TtAdLoader.
     * Unit and request ids are set first for the helper to read.
     */
    private void requestAd(String adn, String unitId, String requestId) {
        adSlot.setUnitId(unitId);
        config.requestId = requestId;
        if (!"tt".equals(adn)) {
            if ("gdt".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdHelper.loadSplashAd(adSlot, config);
                return;
            }
            if ("ssp".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                BaiduSspAdHelper.loadSplashVideoAd(adSlot, config);
                return;
            }
            if ("ks".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                KsAdHelper.loadFullScreenSplashAd(adSlot, config);
                return;
            }
            if ("smb".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                SigmobAdapter.loadSplashAd(adSlot, config);
                return;
            }
        }
        TtAdLoader.loadSplash(adSlot, config);
    }

    @Override
    public void onRewardVerify(List<String> ids, UnionRewardVideoAd videoAd) {

    }

    /**
     * Same dispatch without an "smb" branch, so "smb" goes to TtAdLoader here.
     */
    private void loadAd(String adn, String unitId, String requestId) {
        adSlot.setUnitId(unitId);
        config.requestId = requestId;
        if (!"tt".equals(adn)) {
            if ("gdt".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdHelper.loadFullScreenFeedAd(adSlot, config);
                return;
            }
            if ("ssp".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                BaiduSspAdHelper.loadFullScreenExpressAd(adSlot, config);
                return;
            }
            if ("ks".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                KsAdHelper.loadTemplateFeedAd(adSlot, config);
                return;
            }
        }
        TtAdLoader.loadNativeExpress(adSlot, config);
    }

    /**
     * Full-screen video loaders with the same routing as the splash ones: gdt, ssp, ks and smb
     * each set their app id and use their own helper, while tt or any other adn falls through to
     * TtAdLoader.
     */
    private void loadFullScreenVideo(String adn, String unitId, String requestId) {
        adSlot.setUnitId(unitId);
        config.requestId = requestId;
        if (!"tt".equals(adn)) {
            if ("gdt".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("gdt"));
                GdtAdHelper.loadFullScreenAd(adSlot, config);
                return;
            }
            if ("ssp".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ssp"));
                BaiduSspAdHelper.loadFullScreenInterstitialVideo(adSlot, config);
                return;
            }
            if ("ks".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("ks"));
                KsAdHelper.loadFullScreenVideoAd(adSlot, config);
                return;
            }
            if ("smb".equals(adn)) {
                adSlot.setAppId(AdUnionTool.getAdTool().getAppId("smb"));
                SigmobAdapter.loadInterstitialAd(adSlot, config);
                return;
            }
        }
        TtAdLoader.loadFullScreenVideo(adSlot, config);
    }

    @Override
    public boolean isFinished() {
        if (adSlot != null && config.fullScreenListener != null) {
            if (pendingAds != null && pendingAds.size() != 0) {
                return false;
            }
            arriveAtBarrier();
        }
        return true;
    }

    @Override
    public boolean shouldRetry(int errorCode, String errorMessage) {
        if (adSlot != null && config.fullScreenListener != null) {
            if (pendingAds != null && pendingAds.size() != 0) {
                return false;
            }
            if (barrier != null) {
                try {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                attemptCount++;
                                config.errorCount.incrementAndGet();
                                barrier.await();
                                if (config.fullScreenListener != null) {
                                    synchronized (barrier) {
                                        if (config.errorCount.get() >= adSlot.getReq_count()) {
                                            config.errorCount.set(0);
                                            config.fullScreenListener.onError(errorCode, errorMessage);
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
        return true;
    }
}
