package com.oplus.log.sink;

/**
 * Base of the log sinks: the level thresholds for the log file and for logcat (-1 turns that
 * output off) and the file filter handed on with each file line.
 */
public abstract class BaseLogSink {
    private int fileLevel = 1;
    private int consoleLevel = 1;

    public abstract void log(String tag, String content, boolean writeToSystemLog, byte level);

    public int getFileLevel() {
        return fileLevel;
    }

    public void setFileLevel(int fileLevel) {
        this.fileLevel = fileLevel;
    }

    public int getConsoleLevel() {
        return consoleLevel;
    }

    public void setConsoleLevel(int consoleLevel) {
        this.consoleLevel = consoleLevel;
    }

    // No filter: the engine writes every line it is given.
    public int getFileFilter() {
        return 0;
    }
}
