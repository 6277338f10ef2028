// Replacement for the ADX SDK's manager (com.lannevel.adx.sdk.LiquidAdManager). The settings side is
// real: it answers from the app's ad settings (AdSetting). The ad side (load*) is a plain stand-in
// for the ADX ad service, no real ads; see README.
package com.lannevel.adx.sdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lannevel.adx.sdk.entity.AdSetting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public class LiquidAdManager {
    /** Stand-in switch for tests: when true every load answers the no-fill error. */
    public static volatile boolean noFill = false;
    /** Stand-in payload the loaded ads carry: "" is own flow, "__sdk__gdt" and the like name a network. */
    public static volatile String payload = "";
    /** Stand-in switch for tests: when true getDsoList answers null, no dso list at all. */
    public static volatile boolean noDsoList = false;
    public static final int NO_FILL_CODE = 20001;
    public static final String NO_FILL_MSG = "no fill";

    private final AdSetting.Data.As as;
    private final Random random = new Random();

    LiquidAdManager(AdSetting.Data.As as) {
        this.as = as;
    }

    private AdSetting.Data.As.Wf slot(long slotId) {
        if (as.getWf() != null) {
            for (AdSetting.Data.As.Wf wf : as.getWf()) {
                if (wf.getId() == slotId) {
                    return wf;
                }
            }
        }
        return null;
    }

    /** The waterfall of a slot, a new list each call (the loaders remove its entries); empty when the slot is unknown. */
    public List<AdSetting.Data.As.Wf.So> getWaterfall(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf == null || wf.getSo() == null ? new ArrayList<AdSetting.Data.As.Wf.So>() : new ArrayList<>(wf.getSo());
    }

    /** The dso list of a slot, a new list; empty when the slot is unknown (null while noDsoList is set). */
    public List<AdSetting.Data.As.Wf.Bso> getDsoList(long slotId) {
        if (noDsoList) {
            return null;
        }
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf == null || wf.getBso() == null ? new ArrayList<AdSetting.Data.As.Wf.Bso>() : new ArrayList<>(wf.getBso());
    }

    /** The unit id of the network adn in the slot's waterfall (then its dso list); "" when it has none. */
    public String getAdUnitId(long slotId, String adn) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        if (wf != null) {
            if (wf.getSo() != null) {
                for (AdSetting.Data.As.Wf.So so : wf.getSo()) {
                    if (TextUtils.equals(adn, so.getId())) {
                        return so.getSi();
                    }
                }
            }
            if (wf.getBso() != null) {
                for (AdSetting.Data.As.Wf.Bso bso : wf.getBso()) {
                    if (TextUtils.equals(adn, bso.getId())) {
                        return bso.getSi();
                    }
                }
            }
        }
        return "";
    }

    public boolean isFullScene(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf != null && wf.isFullScene();
    }

    public int getLowestCpm(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf == null ? 0 : wf.getLowestCpm();
    }

    public double getAvgCpm(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf == null ? 0 : wf.getAvgCpm();
    }

    public int getVivoMultiCacheSize(long slotId) {
        AdSetting.Data.As.Wf wf = slot(slotId);
        return wf == null ? 0 : wf.getVivoMultiCacheSize();
    }

    public long getBiddingSlotId() {
        return as.getBiddingSlotId();
    }

    public long getHighestSlotId() {
        return as.getHighestSlotId();
    }

    public long getOtherAdSlotId() {
        return as.getOtherAdSlotId();
    }

    public long getFullBiddingSlotId() {
        return as.getFullBiddingSlotId();
    }

    public long getFeedBiddingSlotId() {
        return as.getFeedBiddingSlotId();
    }

    public long getSplashBiddingSlotId() {
        return as.getSplashBiddingSlotId();
    }

    public List<Long> getSlotIdBuff() {
        return as.getSlotIdBuff() == null ? Collections.<Long>emptyList() : as.getSlotIdBuff();
    }

    /** The bidding report bands of a network, or null. */
    public AdSetting.Data.As.Bdr getBiddingDataReportSwitch(String source) {
        if (as.getBdr() != null) {
            for (AdSetting.Data.As.Bdr bdr : as.getBdr()) {
                if (TextUtils.equals(source, bdr.getId())) {
                    return bdr;
                }
            }
        }
        return null;
    }

    /** A network picked at random among the other networks with bidding bands; the given one when it is alone. */
    public AdSetting.Data.As.Bdr chooseRandSource(String source) {
        List<AdSetting.Data.As.Bdr> others = new ArrayList<>();
        if (as.getBdr() != null) {
            for (AdSetting.Data.As.Bdr bdr : as.getBdr()) {
                if (!TextUtils.equals(source, bdr.getId())) {
                    others.add(bdr);
                }
            }
        }
        return others.isEmpty() ? getBiddingDataReportSwitch(source) : others.get(random.nextInt(others.size()));
    }

    /** The drop-replace rule of a unit id, or null. */
    public AdSetting.Data.As.DropReplaceID getDropReplaceID(String unitId) {
        if (as.getDropReplaceIds() != null) {
            for (AdSetting.Data.As.DropReplaceID rule : as.getDropReplaceIds()) {
                if (TextUtils.equals(unitId, rule.getId())) {
                    return rule;
                }
            }
        }
        return null;
    }

    /** The error-report rule of a network, or null. */
    public AdSetting.Data.As.Ermr getReportErrorMsg(String source) {
        if (as.getErmr() != null) {
            for (AdSetting.Data.As.Ermr rule : as.getErmr()) {
                if (TextUtils.equals(source, rule.getId())) {
                    return rule;
                }
            }
        }
        return null;
    }

    public boolean isDropSwitch() {
        return as.isDropSwitch();
    }

    public boolean isForbidPerm() {
        return as.isForbidPerm();
    }

    public long getSplashTimeout() {
        return as.getSplashTimeout();
    }

    public long getInstalledStatusTime() {
        return as.getInstalledStatusTime();
    }

    public boolean isVivoEnable() {
        return as.isVivoEnable();
    }

    public boolean isClose() {
        return as.isClose();
    }

    /** The app id of the network adn from the settings; "" when it has none. */
    public String getAppId(String adn) {
        String appId = as.getAppIds() == null ? null : as.getAppIds().get(adn);
        return appId == null ? "" : appId;
    }

    // ---- ad side: plain stand-in ----

    private static boolean fills(LiquidAdSlot slot) {
        return !noFill && slot != null && (slot.slotId > 0 || !TextUtils.isEmpty(slot.unitId));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    public void loadRewardVideoAd(final LiquidAdSlot slot, final LiquidRewardVideoAd.RewardVideoAdListener listener, final boolean isOwn) {
        post(new Runnable() {
            @Override
            public void run() {
                if (fills(slot)) {
                    listener.onLoad(new LiquidRewardVideoAd(payload));
                } else {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                }
            }
        });
    }

    public void loadDrawVideoAd(final LiquidAdSlot slot, final LiquidDrawVideoAd.DrawVideoAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (fills(slot)) {
                    List<LiquidDrawVideoAd> ads = new ArrayList<>();
                    ads.add(new LiquidDrawVideoAd(payload));
                    listener.onLoad(ads);
                } else {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                }
            }
        });
    }

    public void loadFeedAd(final LiquidAdSlot slot, final LiquidFeedAd.FeedAdListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                if (fills(slot)) {
                    List<LiquidFeedAd> ads = new ArrayList<>();
                    ads.add(new LiquidFeedAd(payload));
                    listener.onLoad(ads);
                } else {
                    listener.onError(NO_FILL_CODE, NO_FILL_MSG);
                }
            }
        });
    }
}
