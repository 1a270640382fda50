/*
 * Delegate that accepts and discards every event, returning Unit with no side effects.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.LoggerDelegate

internal class NoOpLogger : LoggerDelegate {
    override fun log(event: Event) = Unit
}
