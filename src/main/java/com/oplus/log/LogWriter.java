/*
 * Level-specific logging entry points taking a tag and message; the overloads with a boolean flag
 * choose whether the record also goes to the system log.
 */
package com.oplus.log;

public interface LogWriter {
    public void writeInfo(String tag, String msg);

    public void writeInfo(String tag, String msg, boolean writeToSystemLog);

    public void writeDebug(String tag, String msg);

    public void writeDebug(String tag, String msg, boolean writeToSystemLog);

    public void writeWarn(String tag, String msg);

    public void writeWarn(String tag, String msg, boolean writeToSystemLog);

    /**
     * Error and verbose have only the flagged form, so callers must always choose the system log
     * output.
     */
    public void writeError(String tag, String msg, boolean writeToSystemLog);

    public void writeVerbose(String tag, String msg, boolean writeToSystemLog);
}
