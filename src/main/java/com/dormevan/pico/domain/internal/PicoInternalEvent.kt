/*
 * Bundles a PicoEvent with its PicoBaseInfo, a PicoAdditionalInfo and a free-form map of user
 * values.
 */
package com.dormevan.pico.domain.internal

import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfo

data class PicoInternalEvent(
    val event: PicoEvent,
    val picoBaseInfo: PicoBaseInfo,
    val picoAdditionalInfo: PicoAdditionalInfo,
    val userAdditionalInfo: Map<String, Any>,
)
