/*
 * Acts as a ListLoadCallback that passes the query results and the manager's stored context to
 * RetryTaskStorage.cleanupTasks on success. On error it only logs, so no tasks are cleaned up.
 */
package com.lannevel.union.sdk.adloader2;

import android.util.Log;

import com.lannevel.union.sdk.drawvideo.UnionRetryTaskResult;
import com.lannevel.union.sdk.utils.RetryTaskStorage;

import java.util.List;

public final class TaskCleanupCallback implements com.lannevel.union.sdk.callback.ListLoadCallback {
    final RetryTaskManager taskManager;

    public TaskCleanupCallback(RetryTaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public void onSuccess(List<UnionRetryTaskResult> results) {
        // The context is read from the manager when the callback fires, not when the callback is
        // built.
        RetryTaskStorage.cleanupTasks(this.taskManager.context, results);
    }

    @Override
    public void onError(int code, String message) {
        Log.e("uad_task_info", "查询任务状态失败，无法清理任务: " + message);
    }
}
