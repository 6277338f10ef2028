package com.oplus.log.core;

public final class LogCallbacks {
    /** Listener for the log engine's events; the engine keeps it. */
    public interface Listener {
    }
}
