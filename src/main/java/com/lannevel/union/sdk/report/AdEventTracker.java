/*
 * Turns each ad lifecycle event into a named event with a map of string parameters and passes it
 * to ReportHandler.onEvent. Events about a loaded ad start from buildReportParams, which copies
 * the AdInfo's identifying fields, and some of them add extra keys. Events that happen before an
 * ad exists, such as init, request and errors, build a smaller map from the slot id and network
 * name. Every method builds a new map per call, so nothing is shared between reports and the class
 * keeps no state.
 */
package com.lannevel.union.sdk.report;

import android.util.Log;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.adloader2.AdCacheUtils;
import com.lannevel.union.sdk.drawvideo.AdInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands every ad event of the SDK to the ADX ReportHandler: one method and one event name per
 * event, with the ad's values as parameters.
 */
public class AdEventTracker {

    private static final String TAG = "AdEventTracker";

    /** The parameters every ad event carries; an empty map for a null AdInfo. */
    public static Map<String, String> buildReportParams(AdInfo adInfo) {
        // A new map each call, so callers such as reportPlayDuration and reportBidding can add
        // keys without affecting other reports. Null fields of AdInfo are stored as null values,
        // which HashMap allows.
        Map<String, String> params = new HashMap<>();
        if (adInfo != null) {
            params.put("source", adInfo.source);
            // slotId is turned into text with String.valueOf, so it is always present, while the
            // other fields pass through as they are.
            params.put("slot_id", String.valueOf(adInfo.slotId));
            params.put("unit_id", adInfo.unitId);
            params.put("cpm", adInfo.cpm);
            params.put("wf_sort", adInfo.wfSort);
            params.put("wf_switch", adInfo.wfSwitch);
            params.put("request_id", adInfo.requestId);
            params.put("session_id", adInfo.sessionId);
            params.put("pkg_name", adInfo.pkgName);
        }
        return params;
    }

    private static void send(String event, AdInfo adInfo) {
        ReportHandler.onEvent(event, buildReportParams(adInfo));
    }

    /**
     * Base map for events that have a slot id and network name but no AdInfo.
     */
    private static Map<String, String> slotParams(long slotId, String adn) {
        Map<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slotId));
        params.put("source", adn);
        return params;
    }

    private static long slotIdOf(UnionAdSlot slot) {
        // A null slot is reported with slot_id "0" instead of throwing.
        return slot == null ? 0L : slot.getSlotId();
    }

    /** SDK init result: status 1 = success. */
    public static void reportInit(String adn, int status, String msg) {
        Map<String, String> params = new HashMap<>();
        params.put("source", adn);
        params.put("status", String.valueOf(status));
        params.put("msg", msg);
        ReportHandler.onEvent("ad_sdk_init", params);
    }

    public static void reportRequest(UnionAdSlot slot, String adn) {
        reportRequest(slot, adn, false);
    }

    public static void reportRequest(UnionAdSlot slot, String adn, boolean cacheMode) {
        Map<String, String> params = slotParams(slotIdOf(slot), adn);
        // cache_mode is "1" for a cache-mode request and "0" otherwise; the two-argument overload
        // always sends "0".
        params.put("unit_id", slot == null ? null : slot.getUnitId());
        params.put("cache_mode", cacheMode ? "1" : "0");
        ReportHandler.onEvent("ad_request", params);
    }

    /** A load or show error under the SDK's own code (6000x). */
    public static void trackError(long slotId, String adn, int code, String msg) {
        Map<String, String> params = slotParams(slotId, adn);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        ReportHandler.onEvent("ad_error", params);
    }

    public static void trackError(UnionAdSlot slot, String adn, int code, String msg) {
        trackError(slotIdOf(slot), adn, code, msg);
    }

    /** An exception caught inside a waterfall loader. */
    public static void trackError(String msg) {
        // String.valueOf keeps the log call working for a null message, while the map still gets
        // the null itself.
        Log.e(TAG, String.valueOf(msg));
        Map<String, String> params = new HashMap<>();
        params.put("msg", msg);
        ReportHandler.onEvent("ad_loader_error", params);
    }

    /** The network SDK's own error, sent beside the 60007 report. */
    public static void reportAdError(UnionAdSlot slot, String adn, int code, String msg) {
        Map<String, String> params = slotParams(slotIdOf(slot), adn);
        params.put("code", String.valueOf(code));
        params.put("msg", msg);
        ReportHandler.onEvent("ad_sdk_error", params);
    }

    public static void trackLoad(AdInfo adInfo) {
        send("ad_load", adInfo);
    }

    public static void reportPreload(AdInfo adInfo) {
        send("ad_preload", adInfo);
    }

    public static void reportDuplicate(AdInfo adInfo) {
        send("ad_duplicate", adInfo);
    }

    public static void reportRender(AdInfo adInfo) {
        send("ad_render", adInfo);
    }

    public static void reportShow(AdInfo adInfo) {
        send("ad_show", adInfo);
    }

    public static void reportImpression(AdInfo adInfo) {
        send("ad_impression", adInfo);
    }

    public static void reportClick(AdInfo adInfo) {
        send("ad_click", adInfo);
    }

    public static void trackClickReport(AdInfo adInfo) {
        send("ad_first_click", adInfo);
    }

    public static void reportClose(AdInfo adInfo) {
        send("ad_close", adInfo);
    }

    public static void trackDismiss(AdInfo adInfo) {
        send("ad_dismiss", adInfo);
    }

    public static void reportSkip(AdInfo adInfo) {
        send("ad_skip", adInfo);
    }

    public static void reportPlayDuration(AdInfo adInfo, long durationMs) {
        // The duration in milliseconds is added to the usual AdInfo parameters as decimal text,
        // for example "15000" for 15 seconds.
        Map<String, String> params = buildReportParams(adInfo);
        params.put("duration", String.valueOf(durationMs));
        ReportHandler.onEvent("ad_play_duration", params);
    }

    public static void reportVideoComplete(AdInfo adInfo) {
        send("ad_video_complete", adInfo);
    }

    public static void trackReward(AdInfo adInfo) {
        send("ad_reward_verify", adInfo);
    }

    public static void reportShowFail(AdInfo adInfo, String adn) {
        Map<String, String> params = buildReportParams(adInfo);
        // The adn argument overwrites the source taken from AdInfo.
        params.put("source", adn);
        ReportHandler.onEvent("ad_show_fail", params);
    }

    public static void reportDownloadStart(AdInfo adInfo) {
        send("ad_download_start", adInfo);
    }

    public static void reportDownloadFinish(AdInfo adInfo) {
        send("ad_download_finish", adInfo);
    }

    public static void reportDownload(HashMap<String, String> apkInfo, String adn, String pkgName) {
        // The caller's apkInfo is copied, so adding source and pkg_name here never changes it;
        // those two keys replace any same-named entries it carried. A null apkInfo gives a map
        // with only these two keys.
        Map<String, String> params = apkInfo == null ? new HashMap<String, String>() : new HashMap<>(apkInfo);
        params.put("source", adn);
        params.put("pkg_name", pkgName);
        ReportHandler.onEvent("ad_download", params);
    }

    public static void reportInstall(String adn, String pkgName, int eventId, int buttonType, String eventToken) {
        Map<String, String> params = new HashMap<>();
        params.put("source", adn);
        params.put("pkg_name", pkgName);
        // The numeric ids are sent as decimal text.
        params.put("event_id", String.valueOf(eventId));
        params.put("button_type", String.valueOf(buttonType));
        params.put("event_token", eventToken);
        ReportHandler.onEvent("ad_install", params);
    }

    /** A cached ad removed or consumed, with the caller's reason code. */
    public static void reportCacheRemoved(AdInfo adInfo, int reason) {
        Map<String, String> params = buildReportParams(adInfo);
        // reason is sent as decimal text alongside the ad's usual parameters.
        params.put("reason", String.valueOf(reason));
        ReportHandler.onEvent("ad_cache_remove", params);
    }

    /**
     * A bidding win or loss notice sent to a network; the event is "third_bidding_win" or
     * "third_bidding_loss". The other ad is the competitor, when it is a union ad.
     */
    public static void reportBidding(String adn, long slotId, AdInfo adInfo, Object other, String event) {
        // The reported ad's parameters come first; bidding_source and bidding_slot_id name the
        // network and slot the notice went to.
        Map<String, String> params = buildReportParams(adInfo);
        params.put("bidding_source", adn);
        params.put("bidding_slot_id", String.valueOf(slotId));
        // other_source and other_cpm are added only when AdCacheUtils.infoOf finds an AdInfo for
        // the competitor; otherwise the event carries no competitor keys.
        AdInfo otherInfo = AdCacheUtils.infoOf(other);
        if (otherInfo != null) {
            params.put("other_source", otherInfo.source);
            params.put("other_cpm", otherInfo.cpm);
        }
        // The caller's event string is used as the event name just as given.
        ReportHandler.onEvent(event, params);
    }

    public static void trackBiddingError(String adn, long slotId, String event, String msg) {
        // Unlike reportBidding, the win or loss name goes into the event parameter and the event
        // name is fixed.
        Map<String, String> params = slotParams(slotId, adn);
        params.put("event", event);
        params.put("msg", msg);
        ReportHandler.onEvent("third_bidding_error", params);
    }
}
