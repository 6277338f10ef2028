package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.drawvideo.UnionRetryTaskResult;

import java.util.List;

/**
 * Delivers the retry tasks' results as a list, or an error code and message.
 */
public interface ListLoadCallback {
    void onError(int code, String message);

    void onSuccess(List<UnionRetryTaskResult> results);
}
