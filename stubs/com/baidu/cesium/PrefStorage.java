// Stand-in for Baidu's CUID library (com.baidu.cesium, not served here): a small working replacement
// keeping the CUID in the app's SharedPreferences and files; see README.
package com.baidu.cesium;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's SharedPreferences that the store and the reader keep the CUID in. */
public class PrefStorage {
    SharedPreferences open(Context context) {
        return context.getSharedPreferences("cesium_cuid", Context.MODE_PRIVATE);
    }
}
