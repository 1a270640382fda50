package com.dormevan.spidersense.logger.extensions.failableOperation.internal

/**
 * The clock of the failable operations, in milliseconds.
 */
fun interface TimestampSource {
    fun timestamp(): Double

    companion object {
        fun timestampOf(provider: () -> Double): TimestampSource = TimestampSource(provider)
    }
}
