// Stand-in for the logging helpers of the "renlarix" ad SDK (not served): debug lines and caught
// exceptions go to android.util.Log, tagged with the caller's class.
package com.renlarix.sdk

import android.util.Log

/** Logs [message] at debug level under the class name of [source]. */
fun logDebug(source: Any, message: String) {
    Log.d(source.javaClass.simpleName, message)
}

object StabilityHelper {
    /** Logs an exception that was caught and not thrown on; [source] is the caller or a label. */
    fun logException(source: Any, error: Throwable) {
        Log.e(if (source is String) source else source.javaClass.simpleName, "caught", error)
    }
}
