/*
 * Forwards each logging call to a DefaultLogWriter that is created with the instance and given the
 * LogConfig in the constructor. flush goes to the writer's init, setListener goes to setCallback,
 * and log is passed through unchanged, each only while the writer is non-null.
 */
package com.oplus.log.control;

import com.oplus.log.DefaultLogWriter;
import com.oplus.log.LogEngine;
import com.oplus.log.core.LogCallbacks;
import com.oplus.log.core.LogConfig;

public class LogServiceImpl implements LogService {
    private LogEngine writer = new DefaultLogWriter();

    public LogServiceImpl(LogConfig config) {
        this.writer.setConfig(config);
    }

    @Override
    public final void flush() {
        if (this.writer != null) {
            this.writer.init();
        }
    }

    @Override
    public final void setListener(LogCallbacks.Listener listener) {
        if (this.writer != null) {
            this.writer.setCallback(listener);
        }
    }

    @Override
    public final void log(String tag, String msg, byte level, int filterToFile) {
        if (this.writer != null) {
            this.writer.log(tag, msg, level, filterToFile);
        }
    }
}
