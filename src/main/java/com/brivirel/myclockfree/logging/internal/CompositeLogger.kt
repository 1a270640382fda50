/*
 * Fans each event out to every LoggerDelegate in the set, in the set's iteration order.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.AppLogger
import com.brivirel.myclockfree.logging.LoggerDelegate

internal class CompositeLogger(
    private val loggerDelegates: Set<LoggerDelegate>
) : AppLogger {
    override fun log(event: Event) {
        // An exception from one delegate ends the loop, so later delegates miss that event.
        loggerDelegates.forEach { delegate ->
            delegate.log(event)
        }
    }
}
