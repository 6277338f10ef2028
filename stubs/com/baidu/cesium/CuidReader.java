// Stand-in for Baidu's CUID library (com.baidu.cesium, not served here): a small working replacement
// keeping the CUID in the app's SharedPreferences and files; see README.
package com.baidu.cesium;

import android.content.Context;
import android.content.SharedPreferences;

/** The CUID kept apart from the store, under one preference (one record for every key). */
public class CuidReader {
    private final SharedPreferences prefs;

    public CuidReader(Context context, PrefStorage storage) {
        prefs = storage.open(context);
    }

    public CuidData readData(String key) {
        String cuid = prefs.getString("reader_cuid", null);
        return cuid == null ? null : new CuidData(cuid);
    }

    public void writeData(CuidData data) {
        if (data != null) {
            prefs.edit().putString("reader_cuid", data.cuid).commit();
        }
    }
}
