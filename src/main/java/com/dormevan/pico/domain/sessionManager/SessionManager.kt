/*
 * Declares the session manager contract. Callers register an EventListener for events, set a
 * SessionStateProvider for start and end transitions, and ask for the current session as a Result
 * that holds either a PicoError or the session. The companion factory builds
 * PicoSessionManagerImpl from a context-based SessionRepository and CrashManager.
 */
package com.dormevan.pico.domain.sessionManager

import android.content.Context
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.pico.domain.crashManager.CrashManager
import com.dormevan.pico.domain.entities.PicoError
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.internal.PicoBaseInfo
import com.dormevan.pico.domain.sessionManager.internal.PicoSessionManagerImpl
import com.dormevan.pico.domain.sessionManager.internal.repository.SessionRepository
import java.util.Date

interface SessionManager {

    fun setEventListener(listener: EventListener)

    /**
     * This is a suspending call, so it must run inside a coroutine.
     */
    suspend fun getSessionInfo(): Result<PicoError, PicoBaseInfo.Session>

    fun setSessionProvider(provider: SessionStateProvider)

    interface EventListener {

        fun onEvent(event: PicoEvent)
    }

    companion object SessionManagerFactory {
        /**
         * Each call installs a new CrashManager for this context and uses the wall clock through a
         * fresh Date per read, plus the shared default dispatchers.
         */
        fun createSessionManager(context: Context): SessionManager {
            return PicoSessionManagerImpl(
                sessionRepository = SessionRepository.create(context),
                crashManager = CrashManager.create(context),
                currentDateProvider = { Date() },
                dispatcherProvider = DefaultDispatcherProvider
            )
        }
    }
}
