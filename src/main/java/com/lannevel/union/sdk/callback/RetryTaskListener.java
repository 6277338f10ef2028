/*
 * Callback that receives a UnionRetryTaskInfo for each retry task reported.
 */
package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

public interface RetryTaskListener {
    void onRetryTask(UnionRetryTaskInfo info);
}
