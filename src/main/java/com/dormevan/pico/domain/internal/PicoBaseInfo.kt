/*
 * Pairs a timestamp with the session an event belongs to. The SessionFactory methods build three
 * session shapes: empty with a null id, id only, or id plus duration. Only the last one sets
 * containsEvent to true.
 */
package com.dormevan.pico.domain.internal

import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting

@Keep
data class PicoBaseInfo(
    val timestamp: Double,
    val session: Session
) {
    @Keep
    data class Session @VisibleForTesting constructor(
        val id: String?,
        val containsEvent: Boolean = false,
        val durationInSeconds: Double? = null,
    ) {
        companion object SessionFactory {
            fun createWithDuration(id: String, durationInSeconds: Double) = Session(
                id = id,
                containsEvent = true,
                durationInSeconds = durationInSeconds
            )

            fun createWithId(id: String) = Session(
                id = id
            )

            fun createEmpty() = Session(
                id = null
            )
        }
    }
}
