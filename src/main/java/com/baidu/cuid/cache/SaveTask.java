/*
 * Runs one saveSync for a record on the provider's executor and releases the store lock that
 * loadInfo took, even when saving throws.
 */
package com.baidu.cuid.cache;

import com.baidu.cesium.InfoStore.CuidInfo;

class SaveTask implements Runnable {
    final CuidProvider owner;
    final CuidInfo info;

    SaveTask(CuidProvider owner, CuidInfo info) {
        this.owner = owner;
        this.info = info;
    }

    @Override
    public void run() {
        try {
            owner.saveSync(info);
        } finally {
            owner.store.unlock();
        }
    }
}
