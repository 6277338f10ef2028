/*
 * Installs a CrashHandler over a recording default handler, crashes a named thread and checks both
 * the crash record sent to the sink and the chaining to the earlier handler. The default
 * uncaught-exception handler is process-wide, so @Before saves it and @After puts it back to keep
 * other tests unaffected.
 */
package com.oplus.log.report.hook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.oplus.log.collect.RecordSink;
import com.oplus.log.report.LogRecord;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** An uncaught exception on a thread reaches the sink as a crash record; the previous handler still runs. */
@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

    private Thread.UncaughtExceptionHandler saved;
    private final List<Throwable> chained = new ArrayList<>();
    private final List<LogRecord> crashes = new ArrayList<>();

    @Before
    public void previousHandler() {
        saved = Thread.getDefaultUncaughtExceptionHandler();
        // This lambda is the previous handler that the CrashHandler installed later must pass the
        // exception on to; chained counts those calls.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained.add(e));
    }

    @After
    public void restore() {
        Thread.setDefaultUncaughtExceptionHandler(saved);
    }

    private static void crashOn(String threadName) throws InterruptedException {
        Thread thread = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, threadName);
        thread.start();
        // The uncaught-exception handlers run on the dying thread before it ends, so after join
        // both lists are complete and visible to the test thread.
        thread.join();
    }

    @Test
    public void crashReachesSinkThenPreviousHandler() throws Exception {
        new CrashHandler(new RecordSink() {
            @Override
            public void report(LogRecord record) {
            }

            @Override
            public void reportCrash(LogRecord record) {
                crashes.add(record);
            }
        }).install(RuntimeEnvironment.getApplication());
        crashOn("worker");
        assertEquals(1, crashes.size());
        LogRecord record = crashes.get(0);
        assertEquals("crash_info", record.tag);
        assertEquals("worker", record.threadName);
        // The record's data is text that includes the exception's class name and message.
        assertTrue(((String) record.data).contains("IllegalStateException: boom"));
        assertEquals(1, chained.size());
    }

    @Test
    public void withoutSinkThePreviousHandlerStillRuns() throws Exception {
        // A null sink must not keep the chaining from happening.
        new CrashHandler(null).install(RuntimeEnvironment.getApplication());
        crashOn("worker");
        assertEquals(1, chained.size());
    }
}
