package com.lannevel.union.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lannevel.union.sdk.drawvideo.UnionRetryTaskResult;

import java.util.List;

/**
 * The stored retry tasks, kept in SharedPreferences ("union_retry_tasks") under their platform.
 */
public class RetryTaskStorage {
    private static final String PREFS = "union_retry_tasks";

    /** After a successful status query, drops the stored tasks of each answered task's platform. */
    public static void cleanupTasks(Context context, List<UnionRetryTaskResult> results) {
        if (context == null || results == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit();
        for (UnionRetryTaskResult result : results) {
            if (result != null && result.taskInfo != null && result.taskInfo.getPlatform() != null) {
                editor.remove(result.taskInfo.getPlatform());
            }
        }
        editor.apply();
    }
}
