package com.oplus.log.control;

import com.oplus.log.core.LogCallbacks;

public interface LogService {
    void flush();

    void setListener(LogCallbacks.Listener listener);

    /**
     * The arguments are tag, message, level and engine, in that order.
     */
    void log(String str, String str2, byte b, int i);
}
