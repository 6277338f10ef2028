/*
 * Callback that reports a load as succeeded, or failed with code and message.
 */
package com.lannevel.union.sdk.callback;

public interface LoadCallback {
    void onError(int code, String message);

    void onSuccess();
}
