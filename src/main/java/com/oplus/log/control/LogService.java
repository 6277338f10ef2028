package com.oplus.log.control;

import com.oplus.log.core.LogCallbacks;

public interface LogService {
    void flush();

    void setListener(LogCallbacks.Listener listener);

    /**
     * The arguments are tag, message, level and file filter, in that order.
     */
    void log(String tag, String msg, byte level, int filterToFile);
}
