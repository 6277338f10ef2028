// Replacement for the ADX SDK's preferences helper
// (com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper): real SharedPreferences; see README.
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public class SharedPreferencesHelper {
    private static final String NAME = "adx_sdk";
    private static SharedPreferencesHelper instance;
    private final SharedPreferences preferences;

    private SharedPreferencesHelper(Context context) {
        preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferencesHelper(context.getApplicationContext());
        }
        return instance;
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Stores the map as a JSON object. */
    public void putHashMap(String key, HashMap<String, String> map) {
        putString(key, new JSONObject(map).toString());
    }

    /** The map stored under key; empty when there is none. */
    public HashMap<String, String> getHashMap(String key) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(preferences.getString(key, "{}"));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String k = keys.next();
                map.put(k, json.optString(k));
            }
        } catch (JSONException e) {
            // not a stored map: empty
        }
        return map;
    }
}
