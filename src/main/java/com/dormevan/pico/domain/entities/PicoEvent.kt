package com.dormevan.pico.domain.entities

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.pico.domain.entities.session.SessionEvent
import java.util.UUID

/**
 * An event for Pico: its [type] (e.g. "UserAction"), its [data] and its own [id].
 */
class PicoEvent(
    val type: String,
    val data: ErrorInfo,
    val id: String = UUID.randomUUID().toString(),
) {
    companion object {
        fun create(type: String, info: ErrorInfo): PicoEvent = PicoEvent(type, info)

        /**
         * The "Session" event of [sessionEvent]: its kind (started, ended or crashed) and, for a
         * session that ended, the session's id (the id of the event that started it) and duration.
         */
        fun fromSessionEvent(sessionEvent: SessionEvent): PicoEvent = create(
            "Session",
            ErrorInfo().apply {
                putString("kind", sessionEvent.kind.name.lowercase())
                sessionEvent.id?.let { putString("session_id", it) }
                sessionEvent.duration?.let { putNumber("duration_in_seconds", it) }
            },
        )
    }
}
