/*
 * Turns an uncaught exception into a crash record for a sink, then passes the exception on to the
 * default handler that was in place when install ran. Chaining only happens after install has been
 * called; the context argument is not used.
 */
package com.oplus.log.report.hook;

import android.content.Context;

import com.oplus.log.collect.RecordSink;
import com.oplus.log.report.LogRecord;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Thread.UncaughtExceptionHandler previousHandler;
    private RecordSink sink;

    public CrashHandler(RecordSink sink) {
        this.sink = sink;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        if (this.sink != null) {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            // The full stack trace, causes included, becomes the text payload, tagged crash_info
            // at level 5 with the failing thread's name.
            e.printStackTrace(pw);
            pw.close();
            LogRecord record = new LogRecord("crash_info", sw.toString(), (byte) 5, t.getName(), null);
            this.sink.reportCrash(record);
        }
        if (this.previousHandler != null) {
            this.previousHandler.uncaughtException(t, e);
        }
    }

    // Installs this handler, keeping the previous default one to chain to.
    public final void install(Context context) {
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
