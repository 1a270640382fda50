package com.dormevan.pico.ext

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.pico.domain.entities.PicoEvent

/**
 * Creates and returns (without tracking) a [PicoEvent] representing the reception of an
 * experiment segment.
 */
public fun PicoEvent.Companion.toExperimentSegmentReceivedEvent(): PicoEvent =
    create(
        "ExperimentSegmentReceived",
        ErrorInfo()
    )
