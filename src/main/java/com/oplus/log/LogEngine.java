/*
 * Contract for a log backend that is initialised, given a core config and a listener, and fed
 * tagged records carrying a level and a file filter.
 */
package com.oplus.log;

import com.oplus.log.core.LogCallbacks;
import com.oplus.log.core.LogCoreConfig;

public interface LogEngine {
    void init();

    void setConfig(LogCoreConfig config);

    void setCallback(LogCallbacks.Listener listener);

    void log(String tag, String content, byte level, int filterToFile);
}
