package com.oplus.log.control.internal;

/** Type of LogRecord's controller field. */
public class LogController {
}
