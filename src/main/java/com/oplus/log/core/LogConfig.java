package com.oplus.log.core;

import java.io.File;

/** The configuration a LogServiceImpl is built with; it is handed to the engine as is. */
public class LogConfig extends LogCoreConfig {
    public LogConfig(File file) {
        super(file);
    }
}
