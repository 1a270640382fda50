package com.dormevan.pico.domain.sessionManager

import kotlinx.coroutines.flow.Flow

interface SessionStateProvider {

    /**
     * Provides a flow of session start/end transitions.
     */
    fun provideFlow(): Flow<SessionTransition>

    /**
     * Only two states; a session either begins or ends.
     */
    enum class SessionTransition {
        START,
        END
    }
}
