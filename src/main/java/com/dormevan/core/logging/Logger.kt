package com.dormevan.core.logging

import android.util.Log

/**
 * Writes a library's messages to the local log. Messages are built only when they are written.
 */
interface Logger {
    /**
     * Writes the message of [message] with the priority of [android.util.Log].
     */
    fun log(priority: Int, message: () -> String)
}

fun Logger.debug(message: () -> String) = log(Log.DEBUG, message)

fun Logger.info(message: () -> String) = log(Log.INFO, message)

/**
 * A [Logger] writing under [tag] to logcat, only when [verbose] is set.
 */
class TaggedLogger(private val verbose: Boolean, private val tag: String) : Logger {
    override fun log(priority: Int, message: () -> String) {
        if (verbose) Log.println(priority, tag, message())
    }
}
