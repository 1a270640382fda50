package com.brivirel.myclockfree.logging.ext

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.Logger2
import com.dormevan.pico.domain.entities.PicoEvent

/**
 * Wraps a raw PicoEvent so it reaches PicoLogger through the normal delegate fan-out.
 */
fun Logger2.logPicoEvent(event: PicoEvent) {
    log(Event.StandardPicoEvent(event))
}
