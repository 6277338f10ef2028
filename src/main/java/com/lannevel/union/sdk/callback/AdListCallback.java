package com.lannevel.union.sdk.callback;

import com.lannevel.union.sdk.drawvideo.AdResult;

import java.util.List;

/**
 * Delivers loaded ads as a list, or an error code and message.
 */
public interface AdListCallback {
    void onError(int code, String message);

    void onSuccess(List<AdResult> ads);
}
