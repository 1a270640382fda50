/*
 * Holds a process-wide log level behind level-named logging calls that produce no output. The
 * debug, info and warning methods format the message in the English locale only when logLevel is
 * at least 4, 3 or 2 respectively, then discard the result, and the other methods have empty
 * bodies.
 */
package com.brivirel.ads;

import java.util.Locale;

/**
 * Logging wrapper. Messages are only formatted according to the level, nothing is printed.
 */
public final class OptimizerLog {

    /**
     * Starts at -1, below every threshold, so no formatting happens until setLogLevel raises it.
     */
    public static int logLevel = -1;

    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void logVerbose(String tag, String message) {
    }

    public static void logFine(String tag, String message) {
    }

    public static void logDebug(String tag, String message, Object... objects) {
        if (logLevel >= 4) {
            String.format(Locale.ENGLISH, message, objects);
        }
    }

    public static void logTrace(String tag, String message) {
    }

    public static void logInfo(String tag, String message, Object... objects) {
        if (logLevel >= 3) {
            String.format(Locale.ENGLISH, message, objects);
        }
    }

    public static void logNotice(String tag, String message) {
    }

    public static void logWarning(String tag, String message, Object... objects) {
        if (logLevel >= 2) {
            String.format(Locale.ENGLISH, message, objects);
        }
    }

    public static void logErrorWithThrowable(String tag, String message, Throwable throwable) {
    }
}
