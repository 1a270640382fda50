package com.dormevan.pico.ext

import com.dormevan.install.InstallEventData
import com.dormevan.pico.domain.entities.PicoEvent

/**
 * Create a [PicoEvent] representing an installation.
 *
 * @param installEventData The data associated with the event.
 *
 * @return The new event.
 */
public fun PicoEvent.Companion.toInstallEvent(
    installEventData: InstallEventData
): PicoEvent = create(
    "Install",
    installEventData.toEventInfo()
)
