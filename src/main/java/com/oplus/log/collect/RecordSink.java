package com.oplus.log.collect;

import com.oplus.log.report.LogRecord;

/** Takes the records the report hooks make. */
public interface RecordSink {
    void report(LogRecord record);

    // Called from the crashing thread before the previous handler runs.
    void reportCrash(LogRecord record);
}
