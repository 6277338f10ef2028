// Stand-in for Baidu's CUID library (com.baidu.cesium, not served here): a small working replacement
// keeping the CUID in the app's SharedPreferences and files; see README.
package com.baidu.cesium.config;

import android.content.Context;

/** The library's settings; this stand-in has none to read. */
public class ConfigSource {
    public ConfigSource(Context context) {
    }
}
