package com.lannevel.union.sdk.retry.kuaishou;

import com.kwad.sdk.api.KsAdSDK;
import com.lannevel.union.sdk.UnionRetryTaskInfo;
import com.lannevel.union.sdk.callback.ListLoadCallback;
import com.lannevel.union.sdk.callback.LoadCallback;
import com.lannevel.union.sdk.drawvideo.UnionRetryTaskResult;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks the ks SDK for the conversion status of Kuaishou retry tasks. Callbacks come on the main
 * looper, as the SDK answers.
 */
public class KuaishouRetryTaskHandler {

    /** One task: onSuccess() once the SDK has answered its status, else onError. */
    public static void queryTaskStatus(UnionRetryTaskInfo taskInfo, final LoadCallback callback) {
        KsAdSDK.queryRetryTaskStatus(new KsAdSDK.RetryTaskStatusListener() {
            @Override
            public void onResult(int conversionStatus) {
                callback.onSuccess();
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    /**
     * Every task of the list, one query each: onSuccess with one result per task, in list order,
     * once all have answered; the first error goes to onError instead, and nothing more is sent.
     */
    public static void queryTaskStatusList(final List<UnionRetryTaskInfo> taskInfoList, final ListLoadCallback callback) {
        final UnionRetryTaskResult[] results = new UnionRetryTaskResult[taskInfoList.size()];
        final int[] answered = {0};
        final boolean[] failed = {false};
        for (int i = 0; i < taskInfoList.size(); i++) {
            final int index = i;
            KsAdSDK.queryRetryTaskStatus(new KsAdSDK.RetryTaskStatusListener() {
                @Override
                public void onResult(int conversionStatus) {
                    if (failed[0]) {
                        return;
                    }
                    UnionRetryTaskResult result = new UnionRetryTaskResult();
                    result.taskInfo = taskInfoList.get(index);
                    result.conversionStatus = conversionStatus;
                    results[index] = result;
                    if (++answered[0] == results.length) {
                        callback.onSuccess(new ArrayList<>(Arrays.asList(results)));
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    if (!failed[0]) {
                        failed[0] = true;
                        callback.onError(code, msg);
                    }
                }
            });
        }
    }
}
