package com.dormevan.pico.domain.uploader.internal.network.entities

import com.dormevan.pico.domain.entities.network.PicoNetworkEvent
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * A data class representing the request sent to the pico backend
 * @property delta an integer indicating the sampling probability of the events included in this
 * packet. For example if delta == 1 the probability was 100%, if delta == N  the probability
 * is `1 / N`
 * @property lastEventTimestamp a timestamp specifying the time of the last event included in this
 * packet, in seconds.
 * @property events a list of network events
 */
@JsonClass(generateAdapter = true)
internal data class PicoNetworkPacket(
    @Json(name = "delta") val delta: Int,
    @Json(name = "last_event_timestamp") val lastEventTimestamp: Double,
    @Json(name = "events") val events: List<PicoNetworkEvent>
)
