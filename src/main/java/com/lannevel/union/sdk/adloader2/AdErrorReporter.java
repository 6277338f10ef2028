package com.lannevel.union.sdk.adloader2;

import android.text.TextUtils;

import com.lannevel.adx.sdk.tracker.ReportHandler;
import com.lannevel.union.sdk.UnionAdSlot;

import java.util.HashMap;
import java.util.List;

/**
 * Sends a network's own load errors to the ADX ReportHandler, as far as ErrorReportFilter lets
 * them through, and the slot ids touched by a shown ad.
 */
public class AdErrorReporter {

    /** A network's load error, sent as "ad_error_&lt;adn&gt;" when ErrorReportFilter passes it. */
    public static void reportError(UnionAdSlot slot, int code, String msg, String adn) {
        if (!ErrorReportFilter.shouldReportError(adn, code, msg)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("slot_id", String.valueOf(slot == null ? 0L : slot.getSlotId()));
        params.put("unit_id", slot == null ? null : slot.getUnitId());
        params.put("source", adn);
        params.put("error_code", String.valueOf(code));
        params.put("error_message", msg);
        ReportHandler.onEvent("ad_error_" + adn, params);
    }

    /** The slot ids of a shown ad and of the bidding slots it refills, in one event. */
    public static void reportSlotIds(List<Long> slotIds) {
        HashMap<String, String> params = new HashMap<>();
        params.put("slot_ids", TextUtils.join(",", slotIds));
        ReportHandler.onEvent("ad_slot_ids", params);
    }
}
