/*
 * Registers a NetworkReceiver with a sink that queues its reports, sends a CONNECTIVITY_ACTION
 * broadcast and expects exactly one record tagged "Network_Info". Robolectric delivers the
 * broadcast only when the main looper is idled.
 */
package com.oplus.log.report.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.oplus.log.collect.RecordSink;
import com.oplus.log.net.NetUtils;
import com.oplus.log.report.LogRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** A connectivity broadcast reaches the sink as a network record. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @Test
    public void connectivityBroadcastReachesSink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bounded at 4, so add throws if more than four reports arrive; more than one fails the
        // isEmpty check anyway.
        BlockingQueue<LogRecord> reports = new ArrayBlockingQueue<>(4);
        new NetworkReceiver(new RecordSink() {
            @Override
            public void report(LogRecord record) {
                reports.add(record);
            }

            @Override
            public void reportCrash(LogRecord record) {
            }
        }).register(app);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits up to 5 seconds in case the report comes from another thread; a null here fails on
        // the next line.
        LogRecord record = reports.poll(5, TimeUnit.SECONDS);
        assertEquals("Network_Info", record.tag);
        // Compared with a fresh call, so the test assumes the network info does not change between
        // the report and this line.
        assertEquals(NetUtils.getNetworkInfo(), record.data);
        assertTrue(reports.isEmpty());
    }
}
