package com.dormevan.core.utils

import kotlin.math.min
import kotlin.math.pow

/**
 * Gives the delay, in milliseconds, to wait before the next run of a periodic task.
 *
 * @param T The type of the conditioner that the delay depends on.
 */
interface DelayProvider<T> {
    /**
     * Returns the delay in milliseconds for the given conditioner.
     */
    fun delayFor(delayConditioner: T): Long

    /**
     * Returns the provider to its first delay.
     */
    fun reset()

    /**
     * Empty companion object so that factories such as [exponentialDelayProvider] can be declared
     * on DelayProvider.
     */
    companion object
}

/**
 * Returns the next delay of a provider whose delay depends on nothing but its own state.
 */
fun DelayProvider<Unit>.nextDelay(): Long = delayFor(Unit)

/**
 * Creates a provider whose delays grow by [growthRate] on every call, starting at
 * [startingDelayMillis] and never exceeding [maxDelayMillis]. The conditioner is ignored, and
 * [DelayProvider.reset] starts the sequence over.
 */
fun <T> DelayProvider.Companion.exponentialDelayProvider(
    startingDelayMillis: Long,
    growthRate: Double,
    maxDelayMillis: Long,
): DelayProvider<T> = object : DelayProvider<T> {
    private var attempt = 0

    override fun delayFor(delayConditioner: T): Long = synchronized(this) {
        val delay = startingDelayMillis * growthRate.pow(attempt++)
        min(delay, maxDelayMillis.toDouble()).toLong()
    }

    override fun reset() = synchronized(this) { attempt = 0 }
}
