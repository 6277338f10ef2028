/*
 * Routes retry-task status queries to a platform handler, and keeps one shared instance holding an
 * application Context. Both dispatch methods check their arguments and report bad input through
 * the callback's onError with code -1. Only the exact platform "kuaishou" is handled, and its
 * requests go to KuaishouRetryTaskHandler; any other value also yields onError(-1, ...).
 */
package com.lannevel.union.sdk.adloader2;

import android.content.Context;
import android.util.Log;

import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.callback.ListLoadCallback;
import com.lannevel.union.sdk.callback.LoadCallback;
import com.lannevel.union.sdk.retry.kuaishou.KuaishouRetryTaskHandler;

import java.util.List;

/**
 * @description: 广告重试任务管理器
 */
public class RetryTaskManager {
    /**
     * volatile together with the double-checked lock in getInstance lets other threads see a fully
     * built instance.
     */
    private static volatile RetryTaskManager instance;
    public Context context;

    private RetryTaskManager(Context context) {
        // It keeps the application context rather than the context passed in, so the singleton
        // does not hold a shorter-lived one.
        this.context = context.getApplicationContext();
    }

    public static RetryTaskManager getInstance(Context context) {
        // The first caller's context is used; later calls get the same instance and their argument
        // is ignored.
        if (instance == null) {
            synchronized (RetryTaskManager.class) {
                if (instance == null) {
                    instance = new RetryTaskManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 调度单个任务
     *
     * @param retryTaskInfo 重试任务信息
     * @param callback      加载回调
     */
    public static void dispatchTask(UnionRetryTaskInfo retryTaskInfo, LoadCallback callback) {
        // With a null callback there is nobody to notify, so the call only logs.
        if (retryTaskInfo == null || callback == null) {
            Log.e("uad_task_info", "参数无效");
            if (callback != null) {
                callback.onError(-1, "参数无效");
            }
            return;
        }

        String platform = retryTaskInfo.getPlatform();

        // The match is exact and case-sensitive; a null platform reaches the error branch and
        // shows as "null" in the message.
        if ("kuaishou".equals(platform)) {
            // 快手平台
            KuaishouRetryTaskHandler.queryTaskStatus(retryTaskInfo, callback);
        } else {
            Log.e("uad_task_info", "不支持的平台: " + platform);
            callback.onError(-1, "不支持的平台: " + platform);
        }
    }

    /**
     * 调度任务列表
     */
    public static void dispatchTaskList(List<UnionRetryTaskInfo> retryTaskInfoList, ListLoadCallback callback) {
        if (retryTaskInfoList == null || retryTaskInfoList.isEmpty() || callback == null) {
            Log.e("uad_task_info", "参数无效");
            if (callback != null) {
                callback.onError(-1, "参数无效");
            }
            return;
        }

        // 以第一个任务的平台为准
        String platform = retryTaskInfoList.get(0).getPlatform();

        // The whole list goes to one handler; the platforms of the later tasks are not checked.
        if ("kuaishou".equals(platform)) {
            // 快手平台
            KuaishouRetryTaskHandler.queryTaskStatusList(retryTaskInfoList, callback);
        } else {
            Log.e("uad_task_info", "不支持的平台: " + platform);
            callback.onError(-1, "不支持的平台: " + platform);
        }
    }
}
