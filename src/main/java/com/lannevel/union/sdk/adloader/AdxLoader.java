/*
 * Requests reward-video, draw-video and feed ads from the Liquid ADX manager and routes each
 * answer either to the caller's listener or to an AdLoader. Each method first copies fields from a
 * UnionAdSlot into a LiquidAdSlot and then starts the ADX request. In the callback, ads meant to
 * be shown here are wrapped and passed to the listener. Errors, empty answers and ads whose
 * payload names another app id go to the AdLoader when one is present. The listener's onError is
 * called only when no usable loader is there.
 */
package com.lannevel.union.sdk.adloader;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adapter.AdLoader;
import com.lannevel.union.sdk.drawvideo.AdInfo;
import com.lannevel.union.sdk.drawvideo.FeedAdWrapper;
import com.lannevel.union.sdk.drawvideo.RewardAdHolder;
import com.lannevel.union.sdk.drawvideo.UnionDrawVideoAdImpl;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields and only static methods, so each call is independent and every result arrives
 * through a callback.
 */
public final class AdxLoader {

    /**
     * A null slot reports code -1 to the listener and sends no request. isOwn is passed to the ADX
     * manager and also decides whether a delivered ad is counted.
     */
    public static void loadRewardVideoAds(UnionAdSlot unionAdSlot, final String source, final UnionRewardVideoAd.UnionRewardVideoAdListener listener, final AdLoader adLoader, boolean isOwn) {
        if (unionAdSlot == null){
            if(listener != null){
                listener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            return;
        }
        // The builder sets only the identifying fields. The waterfall, timing and retry values are
        // set afterwards through setters on the built slot.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        adSlot.setCache_time(unionAdSlot.getCache_time());
        adSlot.setCpm(unionAdSlot.getCpm());
        adSlot.setRpm(unionAdSlot.getRpm());
        // The sort value is turned into a string by concatenating it with "", so 3 becomes "3".
        adSlot.setWf_sort(unionAdSlot.getWf_sort()+"");
        adSlot.setValid_time(unionAdSlot.getValid_time());
        adSlot.setWf_switch(unionAdSlot.getWf_switch());
        adSlot.setSource(source);
        adSlot.setIs_fs(unionAdSlot.getIs_fs());
        adSlot.setIs_force(unionAdSlot.isIs_force());
        adSlot.setUnitId(unionAdSlot.getUnitId());
        adSlot.setRty_cn(unionAdSlot.getRty_cn());
        adSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        adSlot.setReq_count(unionAdSlot.getReq_count());
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(adSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public final void onError(int code, String message) {
                // An unfinished loader gets another attempt with the same source through loadAd.
                // The listener hears the error code only when the loader is null or already
                // finished.
                if(adLoader != null && !adLoader.isFinished()){
                    adLoader.loadAd(source);
                }else{
                    if (listener != null) {
                        listener.onError(code, message);
                    }
                }
            }

            @Override
            public final void onLoad(final LiquidRewardVideoAd liquidRewardVideoAd) {
                // A null ad is treated like an error and goes down the same fallback, except that
                // the listener receives code -1.
                if(liquidRewardVideoAd == null){
                    if(adLoader != null && !adLoader.isFinished()){
                        adLoader.loadAd(source);
                    }else{
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告无返回数据");
                        }
                    }
                    return;
                }
                List<String> adxBackupList = liquidRewardVideoAd.getAdxBackupList();
                String appId = liquidRewardVideoAd.getPayload();
                // There are three outcomes. With no backup list and a payload that is neither
                // empty nor "ownflow", the payload is handed to the loader as an app id. With a
                // non-empty backup list, the inner ADX branch runs. Otherwise execution falls
                // through to the own-traffic path below.
                if(adxBackupList == null || adxBackupList.size() == 0){
                    if (!TextUtils.isEmpty(appId) && !"ownflow".equals(appId)) {
                        if (adLoader != null && !adLoader.isFinished()) {
                            adLoader.requestAd(appId, liquidRewardVideoAd.getExtraInfo());
                        } else {
                            if (listener != null) {
                                listener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                            }
                        }
                        return;
                    }
                }else{
                    //内层adx广告处理
                    if (adLoader != null && !adLoader.isFinished()) {
                        // Unlike the own-traffic path, this AdInfo carries only the slot id and
                        // the express view size.
                        AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        // The holder is given to the loader together with the backup list, and
                        // then onAdError is called with the ad's extra info. Both calls happen
                        // only while the loader is unfinished.
                        adLoader.onRewardVerify(adxBackupList, new RewardAdHolder(liquidRewardVideoAd, adInfo));
                        adLoader.onAdError(liquidRewardVideoAd.getExtraInfo());
                    } else {
                        if (listener != null) {
                            listener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                        }
                    }
                    return;
                }
                //自有流量广告
                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                adInfo.cpm = unionAdSlot.getCpm();
                adInfo.rpm = unionAdSlot.getRpm();
                adInfo.wfSwitch = unionAdSlot.getWf_switch();
                adInfo.wfSort = unionAdSlot.getWf_sort();
                adInfo.validTime = unionAdSlot.getValid_time();
                adInfo.source = source;
                // The duration is measured from the union slot's start time to this callback. For
                // example, a start of 1000 and a current time of 1350 give 350 ms.
                adInfo.loadDuration = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                adInfo.reqCount = unionAdSlot.getReq_count();
                adInfo.retryCount = unionAdSlot.getRty_cn();
                adInfo.isForce = unionAdSlot.isIs_force();
                adInfo.isApp = liquidRewardVideoAd.isApp();
                RewardAdHolder rewardAdHolder = new RewardAdHolder(liquidRewardVideoAd, adInfo);
                // The reward count is increased only when a listener received the ad and the
                // request was not marked isOwn.
                if (listener != null) {
                    listener.onLoad(rewardAdHolder);
                    if (!isOwn) {
                        UnionRewardAdCountUtils.addRewardAdCount();
                    }
                }
                rewardAdHolder.toString();
                // The loader is released after the own-traffic path whether or not it had finished
                // and whether or not a listener existed.
                if (adLoader != null) {
                    adLoader.release();
                }
            }
        }, isOwn);
    }


    /**
     * Sends adCount separate requests, each with its own callback. Each successful callback calls
     * listener.onLoad with its own list, so the listener can be called up to adCount times. With
     * an adCount of zero or less, no request is sent and no callback ever fires.
     */
    public static void loadDrawVideoAds(UnionAdSlot unionAdSlot, final UnionDrawVideoAd.UnionDrawVideoAdListener listener, final AdLoader adLoader) {
        if (unionAdSlot == null){
            if(listener != null){
                listener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            return;
        }
        final int adCount = unionAdSlot.getAdCount();
        // This slot carries only the id, app and web info, and the plugin flag; no orientation or
        // waterfall fields are set.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // The same adSlot instance is reused for every request in the loop.
        for (int i = 0; i < adCount; i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(adSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public final void onError(int code, String message) {
                    // Unlike the reward path, the loader's finished state is not checked. Any
                    // non-null loader is asked to request with the fixed pair "__sdk__tt" and
                    // "adx".
                    if(adLoader != null){
                        adLoader.requestAd("__sdk__tt", "adx");
                    }else{
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }
                }

                @Override
                public final void onLoad(final List<LiquidDrawVideoAd> list) {
                    if (list == null || list.size() == 0) {
                        if(adLoader != null){
                            adLoader.requestAd("__sdk__tt", "adx");
                        }else{
                            if (listener != null) {
                                listener.onError(-1, "请求Liquid视频流广告无返回数据");
                            }
                        }
                        return;
                    }
                    final List<UnionDrawVideoAd> unionDrawVideoAdList = new ArrayList<>();
                    // Null entries are skipped. Ads whose payload is empty or "ownflow" are
                    // collected. The first ad with any other payload is handed to the loader and
                    // ends the callback. For example, with [own, other, own], the loader is asked
                    // for the second ad's app id, and the first ad is never delivered to the
                    // listener.
                    for (int j = 0; j < list.size(); j++) {
                        LiquidDrawVideoAd liquidDrawVideoAd = list.get(j);
                        if (liquidDrawVideoAd != null) {
                            String appId = liquidDrawVideoAd.getPayload();
                            if (TextUtils.isEmpty(appId) || "ownflow".equals(appId)) {
                                //自有流量广告
                                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                UnionDrawVideoAdImpl drawAd = new UnionDrawVideoAdImpl(list.get(j), adInfo, unionAdSlot);
                                // Ads are collected only when a listener exists. Without one, the
                                // wrapper is still built but the list stays empty.
                                if(listener != null){
                                    unionDrawVideoAdList.add(drawAd);
                                }
                                drawAd.toString();
                            }else{
                                if (adLoader != null) {
                                    adLoader.requestAd(appId, liquidDrawVideoAd.getExtraInfo());
                                } else {
                                    if (listener != null) {
                                        listener.onError(-1, "请求Liquid视频流广告返回占位符");
                                    }
                                }
                                return;
                            }
                        }
                    }
                    // Reached only if no entry diverted to the loader. If every entry was null,
                    // the listener receives an empty list.
                    if(listener != null){
                        listener.onLoad(unionDrawVideoAdList);
                    }
                }
            });
        }
    }

    /**
     * Works like the draw-video path: adCount requests, one callback each, and the same fallback
     * to the loader with fixed arguments.
     */
    public static void loadFeedAds(UnionAdSlot unionAdSlot, final UnionFeedAd.UnionFeedAdListener listener, final AdLoader adLoader) {
        if (unionAdSlot == null){
            if(listener != null){
                listener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            return;
        }
        final int adCount = unionAdSlot.getAdCount();
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        for (int i = 0; i < adCount; i++) {
            // Each callback uses the shared adSlot and delivers its own list, so results from
            // different requests are never merged.
            AdTool.getAdTool().getAdxManager().loadFeedAd(adSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public final void onError(int code, String message) {
                    if(adLoader != null){
                        adLoader.requestAd("__sdk__tt", "adx");
                    }else{
                        if (listener != null) {
                            listener.onError(code, message);
                        }
                    }
                }

                @Override
                public final void onLoad(final List<LiquidFeedAd> list) {
                    if (list == null || list.size() == 0) {
                        if(adLoader != null){
                            adLoader.requestAd("__sdk__tt", "adx");
                        }else{
                            if (listener != null) {
                                listener.onError(-1, "请求Liquid信息流广告无返回数据");
                            }
                        }
                        return;
                    }
                    final List<UnionFeedAd> unionFeedAdList = new ArrayList<>();
                    for (int j = 0; j < list.size(); j++) {
                        LiquidFeedAd liquidFeedAd = list.get(j);
                        if (liquidFeedAd != null) {
                            String appId = liquidFeedAd.getPayload();
                            // Only an empty payload counts as own traffic here. A payload of
                            // "ownflow" takes the else branch and is passed to the loader as an
                            // app id.
                            if (TextUtils.isEmpty(appId)) {
                                //自有流量广告
                                AdInfo adInfo = new AdInfo(unionAdSlot.getSlotId(), "");
                                // The source is fixed to "adx", and the template and retry count
                                // come from the union slot; the draw path sets none of these.
                                adInfo.source = "adx";
                                adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                adInfo.template = unionAdSlot.getTemplate();
                                adInfo.retryCount = unionAdSlot.getRty_cn();
                                FeedAdWrapper feedAd = new FeedAdWrapper(list.get(j), adInfo);
                                if(listener != null){
                                    unionFeedAdList.add(feedAd);
                                }
                                feedAd.toString();
                            }else{
                                // The first non-empty payload ends the callback, so feed ads
                                // collected earlier in the list are not delivered.
                                if (adLoader != null) {
                                    adLoader.requestAd(appId, liquidFeedAd.getExtraInfo());
                                } else {
                                    if (listener != null) {
                                        listener.onError(-1, "请求Liquid信息流广告返回占位符");
                                    }
                                }
                                return;
                            }
                        }
                    }
                    // The listener receives only the own-traffic ads from this one response. The
                    // list is empty when every entry was null.
                    if(listener != null){
                        listener.onLoad(unionFeedAdList);
                    }
                }
            });
        }
    }
}
