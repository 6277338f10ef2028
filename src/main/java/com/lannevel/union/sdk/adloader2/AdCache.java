package com.lannevel.union.sdk.adloader2;

import android.os.Handler;
import android.os.Looper;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdManager;
import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionBannerAd;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionInteractionAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.adapter.BannerWaterfall;
import com.lannevel.union.sdk.adapter.DrawVideoWaterfall;
import com.lannevel.union.sdk.adapter.FeedAdapter;
import com.lannevel.union.sdk.adapter.InteractionWaterfall;
import com.lannevel.union.sdk.adapter.RewardVideoAdLoader;
import com.lannevel.union.sdk.adapter.SplashAdLoader;
import com.lannevel.union.sdk.adloader.AdxLoader;
import com.lannevel.union.sdk.adloader.BaiduSspAdHelper;
import com.lannevel.union.sdk.adloader.GdtAdHelper;
import com.lannevel.union.sdk.adloader.KsAdHelper;
import com.lannevel.union.sdk.adloader.NoahAdBridge;
import com.lannevel.union.sdk.adloader.SigmobAdapter;
import com.lannevel.union.sdk.adloader.TtAdLoader;
import com.lannevel.union.sdk.cache.AdInfoCache;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;
import com.lannevel.union.sdk.utils.ComparatorSort;
import com.lannevel.union.sdk.utils.NamedThreadFactory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The ad cache and waterfall orchestrator. It builds the adapter/ loaders of a slot from the
 * slot's waterfall in the ADX settings and starts them, holds the loaded ads per slot id, serves
 * the app's loads from the cache first and refills the cache after a show.
 */
public final class AdCache {
    /** Error given when the settings hold no ad source for the slot. */
    static final int NO_SOURCE_CODE = 60001;
    static final String NO_SOURCE_MSG = "no ad source for this slot";
    /** Error given when a splash bidding batch ends with no ad. */
    static final int NO_FILL_CODE = 60008;
    static final String NO_FILL_MSG = "no splash ad in the bidding batch";

    private static final AdCache INSTANCE = new AdCache();

    /** The reward amount given with onRewardVerify: 2 when set, else 1. */
    public static boolean rewardDouble;
    /** Set once a gdt reward was verified. */
    public static boolean rewardVerified;

    /** Reward and full-screen ads preloaded from the "other" slot's dso list (AdPreloader). */
    public static final List<UnionRewardVideoAd> rewardAdCache = new CopyOnWriteArrayList<>();
    public static final List<UnionFullScreenVideoAd> fullScreenAdCache = new CopyOnWriteArrayList<>();

    /** Loaded ads per slot id. */
    public static final Map<Long, List<UnionRewardVideoAd>> rewardVideoAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> fullScreenAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionSplashAd>> splashCache = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFeedAd>> feedAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionInteractionAd>> interactionAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionDrawVideoAd>> drawAds = new ConcurrentHashMap<>();

    /** Full-screen ads by cache kind, pruned by AdCacheCleaner. */
    public static final Map<Long, List<UnionFullScreenVideoAd>> biddingAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> normalAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> cachedAds = new ConcurrentHashMap<>();
    public static final Map<Long, List<UnionFullScreenVideoAd>> otherAds = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The per-batch listeners of splash bidding batches that were already answered. */
    private final Set<UnionSplashAd.UnionSplashAdListener> answered =
            Collections.newSetFromMap(new WeakHashMap<UnionSplashAd.UnionSplashAdListener, Boolean>());

    public static AdCache getInstance() {
        return INSTANCE;
    }

    /** Caches a loaded reward video ad for the slot, best first. */
    public static void put(long slotId, UnionRewardVideoAd ad) {
        add(rewardVideoAds, slotId, ad);
        Collections.sort(rewardVideoAds.get(slotId), new ComparatorSort());
    }

    // ---- app loads: the cache first, else the slot's waterfall ----

    public void loadRewardVideoAd(UnionAdSlot slot, final UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        final long slotId = slot.getSlotId();
        final List<UnionRewardVideoAd> cached = take(rewardVideoAds, slotId, 1);
        if (fromCache(cached, () -> listener.onLoad(cached.get(0)))) {
            return;
        }
        startRewardVideo(slot, true, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }

            @Override
            public void onLoad(UnionRewardVideoAd ad) {
                // The loader cached the ad as well; the app takes it, so it leaves the cache.
                List<UnionRewardVideoAd> ads = rewardVideoAds.get(slotId);
                if (ads != null) {
                    ads.remove(ad);
                }
                listener.onLoad(ad);
            }
        });
    }

    public void loadFullScreenVideoAd(UnionAdSlot slot, final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        final List<UnionFullScreenVideoAd> cached = take(fullScreenAds, slot.getSlotId(), 1);
        if (fromCache(cached, () -> listener.onLoad(cached.get(0)))) {
            return;
        }
        startFullScreenVideo(slot, true, listener);
    }

    public void loadSplashAd(UnionAdSlot slot, final UnionSplashAd.UnionSplashAdListener listener) {
        long slotId = slot.getSlotId();
        long timeout = adx().getSplashTimeout();
        final List<UnionSplashAd> cached = take(splashCache, slotId, 1);
        if (fromCache(cached, () -> listener.onLoad(cached.get(0)))) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slotId);
        if (!waterfall.isEmpty()) {
            new SplashAdLoader(slot, waterfall, listener, timeout).loadAd("");
            return;
        }
        List<AdSetting.Data.As.Wf.Bso> bsoList = adx().getDsoList(slotId);
        if (!bsoList.isEmpty()) {
            startSplashBidding(slot, bsoList, listener, timeout);
            return;
        }
        mainHandler.post(() -> listener.onError(NO_SOURCE_CODE, NO_SOURCE_MSG));
    }

    public void loadBannerAd(UnionAdSlot slot, final UnionBannerAd.UnionBannerAdListener listener) {
        final List<UnionBannerAd> cached = take(AdInfoCache.cache, slot.getSlotId(), Math.max(1, slot.getAdCount()));
        if (fromCache(cached, () -> listener.onLoad(cached))) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slot.getSlotId());
        if (waterfall.isEmpty()) {
            mainHandler.post(() -> listener.onError(NO_SOURCE_CODE, NO_SOURCE_MSG));
            return;
        }
        new BannerWaterfall(slot, new Vector<>(waterfall), listener).loadAd("");
    }

    public void loadInteractionAd(UnionAdSlot slot, final UnionInteractionAd.UnionInteractionAdListener listener) {
        final List<UnionInteractionAd> cached = take(interactionAds, slot.getSlotId(), Math.max(1, slot.getAdCount()));
        if (fromCache(cached, () -> listener.onLoad(cached))) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slot.getSlotId());
        if (waterfall.isEmpty()) {
            mainHandler.post(() -> listener.onError(NO_SOURCE_CODE, NO_SOURCE_MSG));
            return;
        }
        new InteractionWaterfall(slot, waterfall, listener).loadAd("");
    }

    public void loadFeedAd(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener) {
        final List<UnionFeedAd> cached = take(feedAds, slot.getSlotId(), Math.max(1, slot.getAdCount()));
        if (fromCache(cached, () -> listener.onLoad(cached))) {
            return;
        }
        startFeed(slot, listener);
    }

    public void loadDrawVideoAd(UnionAdSlot slot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        final List<UnionDrawVideoAd> cached = take(drawAds, slot.getSlotId(), Math.max(1, slot.getAdCount()));
        if (fromCache(cached, () -> listener.onLoad(cached))) {
            return;
        }
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slot.getSlotId());
        if (waterfall.isEmpty()) {
            mainHandler.post(() -> listener.onError(NO_SOURCE_CODE, NO_SOURCE_MSG));
            return;
        }
        startDraw(slot, waterfall, listener);
    }

    /** An adx or ctest head is asked through AdxLoader, with the waterfall as its loader, as startFeed does. */
    private static void startDraw(UnionAdSlot slot, List<AdSetting.Data.As.Wf.So> waterfall,
                                  UnionDrawVideoAd.UnionDrawVideoAdListener listener) {
        DrawVideoWaterfall loader = new DrawVideoWaterfall(slot, waterfall, listener);
        String head = waterfall.get(0).getId();
        if ("adx".equals(head) || "ctest".equals(head)) {
            AdxLoader.loadDrawVideoAds(slot, listener, loader);
        } else {
            loader.loadAd("");
        }
    }

    // ---- refills after a show: only a slot with nothing cached is loaded ----

    /**
     * Refills the reward, full-screen and splash caches of the slots from index on. A slot whose
     * waterfall starts with a full-screen entry (vat fs, frw or srw) gets full-screen ads, other
     * slots reward ads; the splash bidding slot runs a bidding batch over its dso list.
     * cacheMode is the mode the network helpers get (true: results go through the loaders).
     */
    public void preLoadWfVideoAd(int index, List<Long> slotIds, boolean cacheMode) {
        long splashBiddingSlotId = adx().getSplashBiddingSlotId();
        for (int i = index; i < slotIds.size(); i++) {
            final long slotId = slotIds.get(i);
            if (AdCacheUtils.getCachedInfo(slotId) != null) {
                continue;
            }
            UnionAdSlot slot = new UnionAdSlot.Builder().setSlotId(slotId).setAdCount(1).build();
            if (slotId == splashBiddingSlotId) {
                List<AdSetting.Data.As.Wf.Bso> bsoList = adx().getDsoList(slotId);
                if (!bsoList.isEmpty()) {
                    startSplashBidding(slot, bsoList, null, adx().getSplashTimeout());
                }
                continue;
            }
            List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slotId);
            if (waterfall.isEmpty()) {
                continue;
            }
            String vat = waterfall.get(0).getVat();
            if ("fs".equalsIgnoreCase(vat) || "frw".equalsIgnoreCase(vat) || "srw".equalsIgnoreCase(vat)) {
                startFullScreenVideo(slot, cacheMode, new UnionFullScreenVideoAd.UnionFullScreenVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(UnionFullScreenVideoAd ad) {
                        add(fullScreenAds, slotId, ad);
                        Collections.sort(fullScreenAds.get(slotId), new ComparatorSort());
                    }
                });
            } else {
                startRewardVideo(slot, cacheMode, new UnionRewardVideoAd.UnionRewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                    }

                    @Override
                    public void onLoad(UnionRewardVideoAd ad) {
                        // In cache mode the loader has cached it already.
                        List<UnionRewardVideoAd> ads = rewardVideoAds.get(slotId);
                        if (ads == null || !ads.contains(ad)) {
                            put(slotId, ad);
                        }
                    }
                });
            }
        }
    }

    public void preloadBannerWf(UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slotId);
        if (AdCacheUtils.getCachedInfo(slotId) != null || waterfall.isEmpty()) {
            return;
        }
        new BannerWaterfall(copy(slot), new Vector<>(waterfall), new UnionBannerAd.UnionBannerAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionBannerAd> ads) {
                for (UnionBannerAd ad : ads) {
                    add(AdInfoCache.cache, slotId, ad);
                }
            }
        }).loadAd("");
    }

    public void preloadInteractionAdWf(UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slotId);
        if (AdCacheUtils.getCachedInfo(slotId) != null || waterfall.isEmpty()) {
            return;
        }
        new InteractionWaterfall(copy(slot), waterfall, new UnionInteractionAd.UnionInteractionAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionInteractionAd> ads) {
                for (UnionInteractionAd ad : ads) {
                    add(interactionAds, slotId, ad);
                }
            }
        }).loadAd("");
    }

    public void preloadFeedWf(UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        if (AdCacheUtils.getCachedInfo(slotId) != null) {
            return;
        }
        startFeed(copy(slot), new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                for (UnionFeedAd ad : ads) {
                    add(feedAds, slotId, ad);
                }
            }
        });
    }

    public void preloadDrawAdWf(UnionAdSlot slot) {
        final long slotId = slot.getSlotId();
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slotId);
        if (AdCacheUtils.getCachedInfo(slotId) != null || waterfall.isEmpty()) {
            return;
        }
        startDraw(copy(slot), waterfall, new UnionDrawVideoAd.UnionDrawVideoAdListener() {
            @Override
            public void onError(int code, String message) {
            }

            @Override
            public void onLoad(List<UnionDrawVideoAd> ads) {
                for (UnionDrawVideoAd ad : ads) {
                    add(drawAds, slotId, ad);
                }
            }
        });
    }

    // ---- splash bidding batches (adloader2.AdLoadTask, SplashLoadListener) ----

    /**
     * Loads one splash ad of one bso entry on the main looper. Exactly one of onLoad, onError and
     * onTimeout reaches the listener: the first to come, the timeout when nothing came in time.
     */
    static void loadSlot(final UnionAdSlot slot, AdSetting.Data.As.Wf.Bso bso,
                         final UnionSplashAd.UnionSplashAdListener listener, final long timeout) {
        final String adn = bso.getId();
        slot.setAdCount(1);
        slot.setWf_switch("2");
        slot.setValid_time(bso.getVt());
        slot.setUnitId(bso.getSi());
        slot.setAppId(AdUnionTool.getAdTool().getAppId(adn));
        slot.setStartFetchTime(System.currentTimeMillis());
        final AtomicBoolean done = new AtomicBoolean();
        final UnionSplashAd.UnionSplashAdListener once = new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onLoad(UnionSplashAd ad) {
                if (done.compareAndSet(false, true)) {
                    listener.onLoad(ad);
                }
            }

            @Override
            public void onTimeout() {
                if (done.compareAndSet(false, true)) {
                    listener.onTimeout();
                }
            }

            @Override
            public boolean isSupportZoomOut() {
                return listener.isSupportZoomOut();
            }

            @Override
            public void onZoomOut() {
                listener.onZoomOut();
            }

            @Override
            public void onError(int code, String message) {
                if (done.compareAndSet(false, true)) {
                    listener.onError(code, message);
                }
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if ("gdt".equals(adn)) {
                    GdtAdHelper.loadZoomOutSplashAd(slot, once, null, "", timeout, true);
                } else if ("tt".equals(adn)) {
                    TtAdLoader.loadSplashAd(slot, once, null, "", timeout, true);
                } else if ("ks".equals(adn)) {
                    KsAdHelper.loadSplashAd(slot, once, null, "", true);
                } else if ("noah".equals(adn)) {
                    NoahAdBridge.loadSplashAd(slot, once, null, "", timeout, true);
                } else if ("ssp".equals(adn)) {
                    BaiduSspAdHelper.loadSplashAd(slot, once, null, "", timeout, true);
                } else if ("smb".equals(adn)) {
                    SigmobAdapter.loadSplashAdWithListener(slot, once, null, "", timeout, true);
                } else {
                    once.onError(NO_SOURCE_CODE, NO_SOURCE_MSG);
                }
            }
        });
        if (timeout > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    once.onTimeout();
                }
            }, timeout);
        }
    }

    /**
     * Called by each arrival of a splash bidding batch. Once all have arrived, the batch's
     * listener (none for a refill) gets the best cached splash ad of the slot, or an error.
     */
    synchronized void onSlotLoaded(long slotId, final UnionSplashAd.UnionSplashAdListener listener, int total, int completed) {
        if (completed < total || listener == null || !answered.add(listener)) {
            return;
        }
        List<UnionSplashAd> ads = take(splashCache, slotId, 1);
        final UnionSplashAd ad = ads.isEmpty() ? null : ads.get(0);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (ad != null) {
                    listener.onLoad(ad);
                } else {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                }
            }
        });
    }

    private void startSplashBidding(UnionAdSlot slot, List<AdSetting.Data.As.Wf.Bso> bsoList,
                                    final UnionSplashAd.UnionSplashAdListener listener, long timeout) {
        // A listener of its own for this batch, so that a listener the app reuses for a later
        // load is answered again.
        UnionSplashAd.UnionSplashAdListener batchListener = listener == null ? null : new UnionSplashAd.UnionSplashAdListener() {
            @Override
            public void onLoad(UnionSplashAd ad) {
                listener.onLoad(ad);
            }

            @Override
            public void onTimeout() {
                listener.onTimeout();
            }

            @Override
            public boolean isSupportZoomOut() {
                return listener.isSupportZoomOut();
            }

            @Override
            public void onZoomOut() {
                listener.onZoomOut();
            }

            @Override
            public void onError(int code, String message) {
                listener.onError(code, message);
            }
        };
        AtomicInteger completed = new AtomicInteger();
        ExecutorService executor = newExecutor();
        for (int i = 0; i < bsoList.size(); i++) {
            executor.submit(new AdLoadTask(this, slot, bsoList, i, completed, batchListener, bsoList.size(), timeout));
        }
        executor.shutdown();
    }

    // ---- the barrier waterfalls of reward and full-screen video ----

    private void startRewardVideo(UnionAdSlot slot, boolean cacheMode, UnionRewardVideoAd.UnionRewardVideoAdListener listener) {
        if (!startVideo(slot, AdRequestConfig.create(cacheMode, listener, null, null, null))) {
            mainHandler.post(() -> listener.onError(NO_SOURCE_CODE, NO_SOURCE_MSG));
        }
    }

    private void startFullScreenVideo(UnionAdSlot slot, boolean cacheMode, UnionFullScreenVideoAd.UnionFullScreenVideoAdListener listener) {
        if (!startVideo(slot, AdRequestConfig.create(cacheMode, null, listener, null, null))) {
            mainHandler.post(() -> listener.onError(NO_SOURCE_CODE, NO_SOURCE_MSG));
        }
    }

    /**
     * Starts slot.getReq_count() loaders (at least one) over the slot's waterfall, sharing config,
     * one CyclicBarrier and the waterfall itself: reward loaders when config has a reward
     * listener, else full-screen ones. False when the slot has no waterfall.
     */
    private boolean startVideo(UnionAdSlot slot, AdRequestConfig config) {
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slot.getSlotId());
        if (waterfall.isEmpty()) {
            return false;
        }
        int parties = Math.max(1, slot.getReq_count());
        CyclicBarrier barrier = new CyclicBarrier(parties);
        ExecutorService executor = newExecutor();
        List<AdLoader> loaders = new ArrayList<>();
        for (int i = 0; i < parties; i++) {
            loaders.add(config.rewardListener != null
                    ? new RewardVideoAdLoader(slot, config, waterfall, barrier, executor)
                    : new com.lannevel.union.sdk.adapter.AdLoadTask(slot, config, waterfall, barrier, executor));
        }
        config.loader = loaders.get(0);
        for (AdLoader loader : loaders) {
            loader.loadAd("");
        }
        return true;
    }

    /**
     * Feed has a single-shot loader: the first waterfall network is asked, and after its error
     * FeedAdapter tries the other one once.
     */
    private void startFeed(UnionAdSlot slot, final UnionFeedAd.UnionFeedAdListener listener) {
        List<AdSetting.Data.As.Wf.So> waterfall = adx().getWaterfall(slot.getSlotId());
        if (waterfall.isEmpty()) {
            mainHandler.post(() -> listener.onError(NO_SOURCE_CODE, NO_SOURCE_MSG));
            return;
        }
        // An adx or ctest head is asked through AdxLoader, which on its error asks tt through the
        // adapter. Else requestAd asks gdt or ssp by name, tt for any other head; after its error
        // FeedAdapter.loadAd turns from that network to the other.
        String head = waterfall.get(0).getId();
        final String adn = "gdt".equals(head) || "ssp".equals(head) ? head : "tt";
        final FeedAdapter[] adapter = new FeedAdapter[1];
        adapter[0] = new FeedAdapter(slot, new UnionFeedAd.UnionFeedAdListener() {
            @Override
            public void onError(int code, String message) {
                if (!adapter[0].isFinished()) {
                    adapter[0].loadAd(adapter[0].adn);
                } else {
                    listener.onError(code, message);
                }
            }

            @Override
            public void onLoad(List<UnionFeedAd> ads) {
                listener.onLoad(ads);
            }
        });
        if ("adx".equals(head) || "ctest".equals(head)) {
            AdxLoader.loadFeedAds(slot, listener, adapter[0]);
        } else {
            adapter[0].requestAd("__sdk__" + adn, "");
        }
    }

    // ---- helpers ----

    /** Every per-slot map, for AdCacheUtils. */
    static List<Map<Long, ? extends List<?>>> slotMaps() {
        return Arrays.<Map<Long, ? extends List<?>>>asList(rewardVideoAds, fullScreenAds, splashCache, feedAds,
                interactionAds, drawAds, AdInfoCache.cache);
    }

    private static LiquidAdManager adx() {
        return AdTool.getAdTool().getAdxManager();
    }

    private static ExecutorService newExecutor() {
        // Loaders block pool threads in barrier.await(), so the pool grows as they need.
        return Executors.newCachedThreadPool(new NamedThreadFactory("union_ad"));
    }

    private static UnionAdSlot copy(UnionAdSlot slot) {
        try {
            return slot.clone();
        } catch (Exception e) {
            return slot;
        }
    }

    private static <T> void add(Map<Long, List<T>> map, long slotId, T ad) {
        List<T> ads = map.get(slotId);
        if (ads == null) {
            map.putIfAbsent(slotId, new CopyOnWriteArrayList<T>());
            ads = map.get(slotId);
        }
        ads.add(ad);
    }

    /** Posts answer to the main looper when the cache gave ads; false when it gave none. */
    private boolean fromCache(List<?> cached, Runnable answer) {
        if (cached.isEmpty()) {
            return false;
        }
        mainHandler.post(answer);
        return true;
    }

    /** Takes up to count valid ads of the slot out of the map, best first; expired ones are dropped. */
    private static <T> List<T> take(Map<Long, List<T>> map, long slotId, int count) {
        List<T> out = new ArrayList<>();
        List<T> ads = map.get(slotId);
        if (ads == null) {
            return out;
        }
        synchronized (ads) {
            while (out.size() < count && !ads.isEmpty()) {
                T ad = ads.remove(0);
                if (AdCacheUtils.isValid(ad)) {
                    out.add(ad);
                }
            }
        }
        return out;
    }
}
