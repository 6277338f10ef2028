package org.cocos2dx.javascript.box.boxtracker;

import com.appbox.baseutils.LogUtils;

import java.util.Map;

/** Tracks the app's events; each one, with its params, goes to the app's log. */
public class MultiProcessBoxTracker {

    public static final String TAG = "BoxTracker";

    public static void onEvent(String eventName, Map<String, String> params) {
        LogUtils.log(TAG, eventName + " " + (params == null ? "{}" : params));
    }
}
