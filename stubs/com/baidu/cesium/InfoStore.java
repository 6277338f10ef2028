// Stand-in for Baidu's CUID library (com.baidu.cesium, not served here): a small working replacement
// keeping the CUID in the app's SharedPreferences and files; see README.
package com.baidu.cesium;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.cesium.config.ConfigSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;

/**
 * The records this process knows, by CUID; the latest one is saved in the preferences and
 * persisted to the file libcuid.so in the app's files folder.
 */
public class InfoStore {
    private final Context context;
    private final SharedPreferences prefs;
    private final Map<String, CuidInfo> known = new HashMap<>();
    // A semaphore, not a thread-owned lock: the saving thread unlocks what the loading thread locked.
    private final Semaphore lock = new Semaphore(1);

    public InfoStore(Context context, ConfigSource config, PrefStorage storage) {
        this.context = context;
        this.prefs = storage.open(context);
    }

    public static String defaultCuid() {
        return "0";
    }

    public void lock() {
        lock.acquireUninterruptibly();
    }

    public void unlock() {
        lock.release();
    }

    public CuidInfo loadLatest() {
        String cuid = prefs.getString("cuid", null);
        if (cuid == null) {
            return null;
        }
        CuidInfo info = fromData(new CuidData(cuid));
        info.appKey = prefs.getString("app_key", null);
        return info;
    }

    public CuidInfo fromData(CuidData data) {
        CuidInfo info = new CuidInfo(data, null);
        known.put(data.cuid, info);
        return info;
    }

    public CuidInfo getByCuid(String cuid) {
        return known.get(cuid);
    }

    // A new record with a generated CUID.
    public CuidInfo getByKey(String appKey) {
        return new CuidInfo(CuidData.generate(), appKey);
    }

    // Saves the record as the latest; the flags of the real library are not modelled.
    public boolean save(CuidInfo info, boolean latest, boolean sync) {
        return prefs.edit().putString("cuid", info.getCuid()).putString("app_key", info.appKey).commit();
    }

    public void persist(CuidInfo info) {
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "libcuid.so"))) {
            out.write(info.data.toBytes());
        } catch (IOException e) {
        }
    }

    public static class CuidInfo {
        private CuidData data;
        private String appKey;
        private boolean synced;

        CuidInfo(CuidData data, String appKey) {
            this.data = data;
            this.appKey = appKey;
        }

        public String getCuid() {
            return data == null ? null : data.cuid;
        }

        public String getId() {
            return getCuid();
        }

        public CuidData getData() {
            return data;
        }

        public boolean hasData() {
            return data != null;
        }

        public void regenerate() {
            data = CuidData.generate();
        }

        public String getAppKey() {
            return appKey;
        }

        public void setAppKey(String appKey) {
            this.appKey = appKey;
        }

        public void setSynced(boolean synced) {
            this.synced = synced;
        }

        // This stand-in issues no token, so there is nothing to refresh.
        public String getToken() {
            return null;
        }

        public boolean isExpired() {
            return true;
        }
    }
}
