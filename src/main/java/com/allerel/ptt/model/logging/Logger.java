package com.allerel.ptt.model.logging;

import timber.log.Timber;

/**
 * The app's logging front. Every call goes to Timber, whose planted trees (the debug tree and
 * {@link FileLogAppender}) write it out.
 */
public final class Logger {

    private Logger() {
    }

    public static void debug(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void info(String message, Object... args) {
        Timber.i(message, args);
    }

    public static void warn(String message, Object... args) {
        Timber.w(message, args);
    }

    public static void error(String message, Object... args) {
        Timber.e(message, args);
    }

    public static void error(Throwable t, String message, Object... args) {
        Timber.e(t, message, args);
    }

    public static void log(String message, Object... args) {
        Timber.d(message, args);
    }

    public static void log(Throwable t, String message, Object... args) {
        Timber.d(t, message, args);
    }

    public static void logError(Throwable t, String message) {
        Timber.e(t, message);
    }

    public static void logException(Throwable t, String message) {
        Timber.e(t, message);
    }
}
