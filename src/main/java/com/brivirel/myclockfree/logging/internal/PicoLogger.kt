package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.Event.StandardPicoEvent
import com.brivirel.myclockfree.logging.LoggerDelegate
import com.dormevan.pico.b_2

internal class PicoLogger(
    private val lazyPico: Lazy<b_2>
) : LoggerDelegate {
    /**
     * Read on each use, so the Lazy is first resolved by the first StandardPicoEvent; other events
     * never touch it.
     */
    private val pico get() = lazyPico.value

    override fun log(event: Event) {
        when (event) {
            is StandardPicoEvent -> {
                pico.a(event.picoEvent)
            }

            else -> { /* no-op */ }
        }
    }
}
