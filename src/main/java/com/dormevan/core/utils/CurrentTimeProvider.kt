package com.dormevan.core.utils

/**
 * The clock shared by the libraries' timestamps.
 */
object CurrentTimeProvider {
    /**
     * Milliseconds since the epoch, as a Double so that it can be sent as a JSON number.
     */
    fun milliseconds(): Double = System.currentTimeMillis().toDouble()
}
