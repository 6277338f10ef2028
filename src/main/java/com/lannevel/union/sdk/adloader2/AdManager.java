/*
 * Holds shared state in one static instance: a finish counter, a list of reward ads and a timer
 * field. The static load turns one waterfall entry into slot settings and an AdTypeInfo, then
 * picks an AdSlotDispatcher method by the entry's vat value. load changes the caller's slot in
 * place before dispatching.
 */
package com.lannevel.union.sdk.adloader2;

import android.os.CountDownTimer;

import com.lannevel.adx.sdk.entity.AdSetting;
import com.lannevel.adx.sdk.entity.AdTypeInfo;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.drawvideo.AdRequestConfig;

import java.util.ArrayList;
import java.util.List;

public final class AdManager {

    private static final AdManager instance = new AdManager();
    /**
     * Raised by CallbackCountDownTimer.onFinish each time a timer built with this manager
     * finishes.
     */
    public int finishCount = 0;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return instance;
    }

    public interface TimerFinishCallback {
        void onComplete();
    }

    public List<UnionRewardVideoAd> cachedAds = new ArrayList<>();
    public CountDownTimer timer;


    /**
     * Writes wf_switch "2", valid time, unit id and is_fs onto the passed slot, so the caller's
     * slot keeps the values of the last entry loaded.
     */
    public static void load(final UnionAdSlot slot,AdSetting.Data.As.Wf.Bso bso,final UnionRewardVideoAd.UnionRewardVideoAdListener listener,  final UnionFullScreenVideoAd.UnionFullScreenVideoAdListener fullScreenListener) {

            String unitId = bso.getSi();
            slot.setWf_switch("2");
            slot.setValid_time(bso.getVt());
            slot.setUnitId(unitId);
            AdTypeInfo info = new AdTypeInfo();
            info.setSt(slot.getSlotType());
            info.setUnitId(unitId);
            info.setValid_time(bso.getVt());
            info.setSource(bso.getId());
            String is_fs = "0";
            // is_fs is "1" for fs, drw, frw and srw in any letter case, and "0" otherwise; a null
            // vat makes every equalsIgnoreCase call false, so it gives "0".
            if ("fs".equalsIgnoreCase(bso.getVat())||"drw".equalsIgnoreCase(bso.getVat())||"frw".equalsIgnoreCase(bso.getVat()) || "srw".equalsIgnoreCase(bso.getVat())) {
                is_fs = "1";
            }
            slot.setIs_fs(is_fs);
            // Every branch below receives this same config, which carries both the reward and the
            // full-screen listener.
            AdRequestConfig config = AdRequestConfig.create(true, listener, fullScreenListener, null, null);

            // Routing: fs goes to dispatchSlot, frw to dispatchSlotWithSize, srw to
            // dispatchSplashSlot, and any other vat, including null, to dispatchSlotWithRpm; "FRW"
            // takes the frw branch.
            if ("fs".equalsIgnoreCase(bso.getVat())) {
                AdSlotDispatcher.dispatchSlot(slot, config, info);
            }else if ("drw".equalsIgnoreCase(bso.getVat())){
                // "drw" slots are not dispatched here
            }else if ("frw".equalsIgnoreCase(bso.getVat())){
                AdSlotDispatcher.dispatchSlotWithSize(slot, config, info);
            }else if ("srw".equalsIgnoreCase(bso.getVat())){
                AdSlotDispatcher.dispatchSplashSlot(slot, config, info);
            }else {
                AdSlotDispatcher.dispatchSlotWithRpm(slot, config, info);
            }
    }
}
