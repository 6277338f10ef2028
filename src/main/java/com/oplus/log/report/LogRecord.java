/*
 * Holds one report entry: a tag, an arbitrary payload, a level byte, the reporting thread's name
 * and optional extras.
 */
package com.oplus.log.report;

import com.oplus.log.control.internal.LogController;

import java.util.HashMap;

public final class LogRecord {
    public String tag;
    public Object data;
    public byte level;
    public long timestamp;
    public String threadName;
    public HashMap<String, String> extras;
    private LogController service;
    private Boolean flag = null;

    public LogRecord(String tag, Object data, byte level, String threadName, HashMap<String, String> extras) {
        this.data = data;
        this.tag = tag;
        this.level = level;
        // The time is taken at construction in epoch milliseconds, so it marks when the record was
        // built.
        this.timestamp = System.currentTimeMillis();
        this.threadName = threadName;
        this.extras = extras;
        this.service = null;
    }
}
