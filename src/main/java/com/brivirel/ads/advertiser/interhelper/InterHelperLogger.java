/*
 * Keeps one static, process-wide log level that setLogLevel replaces. The debug overload that
 * takes arguments, and logState, compare that level against LEVEL_DEBUG. The constants rise from
 * LEVEL_NONE (-1) to LEVEL_VERBOSE (5), so a check of the form level >= X passes for X and for
 * every more detailed level. Because the field starts at LEVEL_NONE, those checks stay false until
 * setLogLevel is called with 4 or higher.
 */
package com.brivirel.ads.advertiser.interhelper;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

/**
 * Internal logger for interhelper module logging.
 */
@Keep
public final class InterHelperLogger {

    public static final String TAG = "InterHelper2";

    public static final int LEVEL_NONE = -1;
    public static final int LEVEL_ERROR = 1;
    public static final int LEVEL_WARN = 2;
    public static final int LEVEL_INFO = 3;
    public static final int LEVEL_DEBUG = 4;
    public static final int LEVEL_VERBOSE = 5;

    private static int sLogLevel = LEVEL_NONE;

    /**
     * Set log level.
     * Default is {@link InterHelperLogger#LEVEL_NONE}.
     *
     * @param level log level.
     */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    public static void verbose(final String message) {

    }

    public static void debug(final String message) {

    }

    public static void debug(final String message,  Object... args) {
        if (sLogLevel >= LEVEL_DEBUG) formatMessage(message, args);

    }

    public static void info(final String message) {

    }

    public static void warn(final String message) {

    }

    public static void warn(final String message, final Throwable e) {

    }

    public static void error(final String message) {

    }

    public static void error(final String message, final Throwable e) {

    }

    private static String formatMessage(String format, Object... args) {
        // String.format runs only when arguments exist, so a plain message with a percent sign
        // such as "50% fill" is returned as is instead of being parsed; ("%d ads", 3) gives "3
        // ads".
        if (args.length > 0) return String.format(format, args);
        return format;
    }

    public static void logState(@NonNull InterstitialState state) {
        if (sLogLevel >= LEVEL_DEBUG) {
            new StringBuilder().append("").append(state);
        }
    }
}
