/*
 * Sends an update request through the provider's pending callback for one cached record, passing a
 * listener tied to this task.
 */
package com.baidu.cuid.cache;

import android.text.TextUtils;

import com.baidu.cesium.InfoStore.CuidInfo;

class UpdateTask implements Runnable {
    final CuidProvider owner;
    final CuidInfo info;

    UpdateTask(CuidProvider owner, CuidInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        // Read and checked again at run time, since the callback or record state may change after
        // the task was queued; an expired or tokenless record clears the callback instead of
        // requesting.
        CuidProvider.UpdateCallback cb = CuidProvider.pendingCallback;
        if (cb == null) {
            return;
        }
        boolean canUpdateCid = info != null && !info.isExpired() && !TextUtils.isEmpty(info.getToken());
        if (canUpdateCid) {
            cb.request(info.getAppKey(), info.getToken(), new ListenerWrapper(this));
        } else {
            CuidProvider.pendingCallback = null;
        }
    }
}
