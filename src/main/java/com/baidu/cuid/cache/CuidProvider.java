/*
 * Provides a process-wide device id that is loaded once and cached statically. getCuid calls
 * getInfo, which on first use builds the singleton and runs loadInfo. loadInfo locks the store,
 * picks a record and queues a SaveTask that persists it and unlocks. Each getInfo call then runs
 * scheduleUpdate, which queues an UpdateTask only while pendingCallback is set and the cached
 * record is unexpired with a token.
 */
package com.baidu.cuid.cache;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.baidu.cesium.CuidData;
import com.baidu.cesium.CuidReader;
import com.baidu.cesium.InfoStore;
import com.baidu.cesium.InfoStore.CuidInfo;
import com.baidu.cesium.PrefStorage;
import com.baidu.cesium.config.ConfigSource;
import com.baidu.cesium.util.FileIo;

import java.io.File;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class CuidProvider {

    private static volatile CuidProvider instance;

    private final Context context;

    /**
     * One PrefStorage is shared by store and reader, so both work on the same backing storage.
     */
    private PrefStorage storage;
    InfoStore store;
    private CuidReader reader;

    /**
     * Core size 0, max 1 and an unbounded queue: tasks run one at a time in submission order, so a
     * queued SaveTask finishes before a later UpdateTask starts.
     */
    private Executor executor = new ThreadPoolExecutor(0, 1, 0,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    private static volatile CuidInfo cachedInfo;
    /**
     * Shared with UpdateTask; either one clears it when the record is expired or has no token,
     * which stops updates until it is set again.
     */
    static UpdateCallback pendingCallback;


    public static boolean enabled = true;

    private CuidProvider(Context context) {
        this.context = context.getApplicationContext();
        storage = new PrefStorage();
        store = new InfoStore(this.context, new ConfigSource(this.context), storage);
        reader = new CuidReader(this.context, storage);
    }

    public static String getCuid(Context context) {
        return getInfo(context).getCuid();
    }

    private static CuidInfo getInfo(Context context) {
        if (cachedInfo == null) {
            // Double-checked on the same monitor that getInstance takes; monitors are reentrant,
            // so the nested getInstance call works, and only the first caller loads while the
            // others wait and then read the cache.
            synchronized (CuidData.class) {
                if (cachedInfo == null) {
                    long elapsed = SystemClock.uptimeMillis();
                    cachedInfo = getInstance(context).loadInfo();
                    elapsed = SystemClock.uptimeMillis() - elapsed;
                }
            }
        }
        // Runs even on cache hits, so each lookup can trigger an update.
        getInstance(context).scheduleUpdate();
        return cachedInfo;
    }

    static CuidProvider getInstance(Context context) {
        synchronized (CuidData.class) {
            if (instance == null) {
                instance = new CuidProvider(context);
            }
            return instance;
        }
    }

    // The lock taken here is released by the save task once the result is stored.
    private CuidInfo loadInfo() {
        store.lock();
        try {
            CuidInfo best = loadBest();
            boolean valid = isValid(best);
            // Example: best holds cuid A; if getByCuid(A) finds nothing and the reader also
            // reports A, loadFromReader returns null and getByKey(null) supplies the record, which
            // then takes best's app key.
            if (valid) {
                // load and sync
                CuidInfo info = loadByKeys(null, best.getCuid());
                if (info == null) {
                    info = loadByKey(null);
                }
                info.setSynced(false);
                info.setAppKey(best.getAppKey());
                saveAsync(info);
                return info;
            }
            if (best == null) {
                best = loadByKeys(null, null);
            }
            if (best == null) {
                best = loadByKey(null);
            }
            // A non-null but invalid best is saved as is; saveSync regenerates only when data or
            // id is missing, not when the id equals the default.
            saveAsync(best);
            return best;
        } catch (Throwable e) {
            store.unlock();
            throw e;
        }
    }

    private CuidInfo loadBest() {
        CuidInfo info = loadFromRepository();
        if (info == null) {
            info = loadFromFile();
        }
        return info;
    }

    private CuidInfo loadFromRepository() {
        return store.loadLatest();
    }

    /**
     * A parse that yields null is treated like a missing file.
     */
    private CuidInfo loadFromFile() {
        File file = new File(context.getFilesDir(), "libcuid.so");
        if (file.exists()) {
            CuidData data = CuidData.parse(FileIo.readBytes(file));
            if (data != null) {
                return store.fromData(data);
            }
        }
        return null;
    }

    private CuidInfo loadByKey(String appKey) {
        return store.getByKey(appKey);
    }

    private boolean isValid(CuidInfo info) {
        if (info == null) {
            return false;
        }
        return info.hasData()
                && !TextUtils.isEmpty(info.getId())
                && !TextUtils.equals(info.getId(), InfoStore.defaultCuid());
    }

    private CuidInfo loadByKeys(String key, String oldCuid) {
        CuidInfo info = store.getByCuid(oldCuid);
        if (info == null) {
            info = loadFromReader(key, oldCuid);
        }
        return info;
    }

    private CuidInfo loadFromReader(String key, String existing) {
        CuidData data = reader.readData(key);
        if (data != null) {
            if (TextUtils.equals(existing, data.cuid)) {
                return null;
            }
            return store.fromData(data);
        }
        return null;
    }

    private synchronized void saveAsync(CuidInfo info) {
        executor.execute(createSaveTask(info));
    }

    private Runnable createSaveTask(CuidInfo info) {
        return new SaveTask(this, info);
    }

    /**
     * Runs on the executor while loadInfo's lock is still held; after regenerating it re-reads
     * data so the reader writes the new value.
     */
    final void saveSync(CuidInfo cuidV270Info) {
        Objects.requireNonNull(cuidV270Info, "cuidV270Info should not be null");

        CuidData data = cuidV270Info.getData();
        if (!cuidV270Info.hasData() || TextUtils.isEmpty(cuidV270Info.getId())) {
            cuidV270Info.regenerate();
            data = cuidV270Info.getData();
        }
        store.save(cuidV270Info, true, false);
        reader.writeData(data);
        store.persist(cuidV270Info);
    }

    private void scheduleUpdate() {
        CuidInfo toUpdate = cachedInfo;
        if (pendingCallback == null) {
            return;
        }
        boolean canUpdateCid = toUpdate != null && !toUpdate.isExpired() && !TextUtils.isEmpty(toUpdate.getToken());
        if (canUpdateCid) {
            executor.execute(new UpdateTask(this, toUpdate));
        } else {
            pendingCallback = null;
        }
    }

    public interface UpdateCallback {
        void request(String appKey, String externalToken, Listener listener);
    }

    public interface Listener {

    }
}
