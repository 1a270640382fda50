package com.dormevan.pico.domain.eventManager.internal.repository

import com.dormevan.core.functional.Result
import com.dormevan.pico.domain.entities.PicoError
import com.dormevan.pico.domain.entities.network.PicoNetworkEvent

/**
 * Gives the stored events to upload, oldest first, and forgets those that are done with.
 */
internal interface PicoEventRetriever {
    suspend fun retrieve(): Result<PicoError, List<PicoNetworkEvent>>

    suspend fun delete(events: List<PicoNetworkEvent>): Result<PicoError, Unit>
}
