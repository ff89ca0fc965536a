/*
 * Adapts ORMLite's Log interface to SLF4J by forwarding each level check and message to an SLF4J
 * logger named at construction. The six handled levels map one-to-one onto SLF4J methods, except
 * FATAL, which has no SLF4J counterpart and goes to error. A level outside the switch falls
 * through to info.
 */
package com.j256.ormlite.logger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SLF4J logging wrapper class that forwards the calls to an SLF4J instance.
 */
public class Slf4jLoggingLog implements Log {

    private final Logger logger;

    public Slf4jLoggingLog(String name) {
        // The SLF4J logger is looked up once by name and reused for every later call.
        logger = LoggerFactory.getLogger(name);
    }

    @Override
    public boolean isLevelEnabled(Log.Level level) {
        // A null level makes the switch throw NullPointerException before the INFO fallback is
        // reached.
        switch (level) {
            case TRACE:
                return logger.isTraceEnabled();
            case DEBUG:
                return logger.isDebugEnabled();
            case INFO:
                return logger.isInfoEnabled();
            case WARNING:
                return logger.isWarnEnabled();
            case ERROR:
                return logger.isErrorEnabled();
            // FATAL shares ERROR's check, because SLF4J's highest level is error.
            case FATAL:
                return logger.isErrorEnabled();
        }

        // unknown log level -- treat it like INFO
        return logger.isInfoEnabled();
    }

    @Override
    public void log(Log.Level level, String msg) {
        // Each case returns, so only levels not handled here reach the info call after the switch.
        switch (level) {
            case TRACE:
                logger.trace(msg);
                return;
            case DEBUG:
                logger.debug(msg);
                return;
            case INFO:
                logger.info(msg);
                return;
            case WARNING:
                logger.warn(msg);
                return;
            case ERROR:
                logger.error(msg);
                return;
            case FATAL:
                logger.error(msg);
                return;
        }

        // unknown log level -- treat it like INFO
        logger.info(msg);
    }

    @Override
    public void log(Log.Level level, String msg, Throwable t) {
        // This uses the same level mapping as log(level, msg), and passes the throwable along so
        // SLF4J records its stack trace.
        switch (level) {
            case TRACE:
                logger.trace(msg, t);
                return;
            case DEBUG:
                logger.debug(msg, t);
                return;
            case INFO:
                logger.info(msg, t);
                return;
            case WARNING:
                logger.warn(msg, t);
                return;
            case ERROR:
                logger.error(msg, t);
                return;
            case FATAL:
                logger.error(msg, t);
                return;
        }

        // unknown log level -- treat it like INFO
        logger.info(msg, t);
    }
}
