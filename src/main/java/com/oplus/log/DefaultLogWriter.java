package com.oplus.log;

import com.oplus.log.core.LogCallbacks;
import com.oplus.log.core.LogCoreConfig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/** The log engine: appends each line to the file its config names, as it comes. */
public class DefaultLogWriter implements LogEngine {
    private LogCoreConfig config;
    private LogCallbacks.Listener listener;

    // Lines are written as they come, so nothing is buffered to write out here.
    @Override
    public void init() {
    }

    @Override
    public void setConfig(LogCoreConfig config) {
        this.config = config;
    }

    @Override
    public void setCallback(LogCallbacks.Listener listener) {
        this.listener = listener;
    }

    @Override
    public synchronized void log(String tag, String content, byte level, int filterToFile) {
        try (Writer w = new OutputStreamWriter(new FileOutputStream(config.getFile(), true), StandardCharsets.UTF_8)) {
            w.write(level + " " + tag + ": " + content + "\n");
        } catch (IOException e) {
        }
    }
}
