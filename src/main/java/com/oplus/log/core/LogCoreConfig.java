package com.oplus.log.core;

import java.io.File;

/** What a log engine needs: the file it writes to. */
public class LogCoreConfig {
    private final File file;

    public LogCoreConfig(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
