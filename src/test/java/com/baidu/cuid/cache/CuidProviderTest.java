/*
 * Checks CuidProvider's storage under Robolectric: the first getCuid call reads or makes a CUID,
 * and restart() makes the next call behave as in a new process. restart() first waits for the
 * background save to finish, then empties the provider's static instance and cached value. It also
 * runs after every test, so no static value carries into the next test.
 */
package com.baidu.cuid.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.cesium.InfoStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

/** The CUID is generated once, stored, and given back after a restart of the process. */
@RunWith(RobolectricTestRunner.class)
public class CuidProviderTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Waits for the background save (it holds the store's lock), then clears the statics as a new process has them.
    @After
    public void restart() throws Exception {
        // Locking and then unlocking the store blocks until a save holding the lock is done, so
        // the next getCuid reads a finished record.
        InfoStore store = CuidProvider.getInstance(app).store;
        store.lock();
        store.unlock();
        // With both statics null, getCuid must build a new provider and read the stored value
        // again.
        for (String name : new String[]{"instance", "cachedInfo"}) {
            Field f = CuidProvider.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Test
    public void generatedOnceAndSameAfterRestart() throws Exception {
        String cuid = CuidProvider.getCuid(app);
        assertNotNull(cuid);
        assertEquals(cuid, CuidProvider.getCuid(app));
        restart();
        assertEquals(cuid, CuidProvider.getCuid(app));
    }

    @Test
    public void cuidFileIsUsedWhenStoreIsEmpty() throws Exception {
        // With no stored record, the content of a file by this name in the app's files dir must be
        // returned as the CUID unchanged.
        Files.write(new File(app.getFilesDir(), "libcuid.so").toPath(), "ABC123".getBytes("UTF-8"));
        assertEquals("ABC123", CuidProvider.getCuid(app));
    }

    @Test
    public void aRegeneratedRecordIsWhatTheReaderKeeps() throws Exception {
        SharedPreferences prefs = app.getSharedPreferences("cesium_cuid", Context.MODE_PRIVATE);
        // An empty stored cuid leads to a new record; after the restart, the test checks that the
        // same value was also written under reader_cuid.
        prefs.edit().putString("cuid", "").commit();
        CuidProvider.getCuid(app);
        restart();
        assertEquals(prefs.getString("cuid", null), prefs.getString("reader_cuid", null));
    }
}
