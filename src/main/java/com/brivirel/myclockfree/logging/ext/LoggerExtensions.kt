/*
 * Wraps a raw PicoEvent in StandardPicoEvent so it takes the normal AppLogger path, where
 * PicoLogger reads it.
 */
package com.brivirel.myclockfree.logging.ext

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.AppLogger
import com.dormevan.pico.domain.entities.PicoEvent

fun AppLogger.logPicoEvent(event: PicoEvent) {
    log(Event.StandardPicoEvent(event))
}
