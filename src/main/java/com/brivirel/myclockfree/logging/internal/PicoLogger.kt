/*
 * Forwards only StandardPicoEvent payloads to Pico.trackEvent and ignores every other event type.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.Event.StandardPicoEvent
import com.brivirel.myclockfree.logging.LoggerDelegate
import com.dormevan.pico.Pico

internal class PicoLogger(
    private val lazyPico: Lazy<Pico>
) : LoggerDelegate {
    /**
     * The Lazy is read only here, so Pico is created on the first tracked event, not when this
     * logger is built, and never if no StandardPicoEvent arrives.
     */
    private val pico get() = lazyPico.value

    override fun log(event: Event) {
        when (event) {
            is StandardPicoEvent -> {
                pico.trackEvent(event.picoEvent)
            }

            else -> { /* no-op */ }
        }
    }
}
