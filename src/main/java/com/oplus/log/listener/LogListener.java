package com.oplus.log.listener;

/** Listener kept by com.oplus.log.LogConfig. */
public interface LogListener {
}
