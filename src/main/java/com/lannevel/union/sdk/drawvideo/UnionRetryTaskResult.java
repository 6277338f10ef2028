/*
 * Holds a retry task's info paired with an integer conversion status. toString prints "null" when
 * taskInfo is absent.
 */
package com.lannevel.union.sdk.drawvideo;

import com.lannevel.union.sdk.UnionRetryTaskInfo;

public final class UnionRetryTaskResult {
    public int conversionStatus;
    public UnionRetryTaskInfo taskInfo;

    @Override
    public final String toString() {
        return "UnionRetryTaskResult{taskInfo=" + (taskInfo == null ? "null" : taskInfo.toString()) + ", conversionStatus=" + conversionStatus + '}';
    }
}
