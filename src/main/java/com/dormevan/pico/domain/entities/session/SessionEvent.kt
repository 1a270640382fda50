package com.dormevan.pico.domain.entities.session

/**
 * A session's start, or its end: ended as it should, or by a crash of the app.
 */
data class SessionEvent(val kind: Kind, val id: String? = null, val duration: Double? = null) {
    enum class Kind { STARTED, ENDED, CRASHED }

    companion object {
        fun started() = SessionEvent(Kind.STARTED)

        fun ended(id: String, duration: Double) = SessionEvent(Kind.ENDED, id, duration)

        fun crashed(id: String, duration: Double) = SessionEvent(Kind.CRASHED, id, duration)
    }
}
