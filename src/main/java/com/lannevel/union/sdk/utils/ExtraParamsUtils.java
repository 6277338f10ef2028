package com.lannevel.union.sdk.utils;

import com.lannevel.union.sdk.UnionAdSlot;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * The extra data handed to a network with a reward request and read back after the load: a JSON
 * object with a new "transUuid" for this request, the app id and the slot.
 */
public class ExtraParamsUtils {

    public static String getExtraParams(String appId, UnionAdSlot slot) {
        JSONObject json = new JSONObject();
        try {
            json.put("transUuid", UUID.randomUUID().toString());
            json.put("appId", appId);
            json.put("slotId", slot.getSlotId());
            json.put("unitId", slot.getUnitId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
