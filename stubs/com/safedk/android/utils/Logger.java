// Stand-in for SafeDK's logger (com.safedk.android.utils.Logger): SafeDK is no library but
// AppLovin's build-time bytecode instrumentation, whose hooks were left in the code. A plain no-op.
package com.safedk.android.utils;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
    }
}
