/*
 * Tracks app sessions from a provider's flow of START and END transitions, sending session events
 * to a listener and keeping the session in the repository. On the first START after construction,
 * a stored session that has not been logged yet is reported first, as crashed or ended according
 * to the crash manager. While a session runs, a heartbeat coroutine saves its elapsed seconds
 * every second, so an interrupted session still has a duration on the next launch. getSessionInfo
 * prefers the in-memory running session and falls back to the stored one.
 */
package com.dormevan.pico.domain.sessionManager.internal

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.flatMap
import com.dormevan.core.functional.getOrNull
import com.dormevan.pico.domain.crashManager.CrashManager
import com.dormevan.pico.domain.entities.PicoError
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.session.SessionEvent
import com.dormevan.pico.domain.internal.PicoBaseInfo
import com.dormevan.pico.domain.sessionManager.SessionManager
import com.dormevan.pico.domain.sessionManager.SessionStateProvider
import com.dormevan.pico.domain.sessionManager.internal.entities.RunningSessionData
import com.dormevan.pico.domain.sessionManager.internal.repository.SessionRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import java.util.Date

internal class PicoSessionManagerImpl(
    private val sessionRepository: SessionRepository,
    private val crashManager: CrashManager,
    private val currentDateProvider: () -> Date,
    dispatcherProvider: DispatcherProvider
) : SessionManager {

    init {
        // The crash manager is installed as soon as the manager is built, before any session
        // starts.
        crashManager.install()
    }

    /**
     * Set after the first START has run the previous-session check; the mutex keeps that check to
     * one run per instance.
     */
    private var sessionStarted: Boolean = false
    private var currentSession: RunningSessionData? = null
    private var sessionProviderJob: Job? = null
    private var heartbeatJob: Job? = null
    private var eventListener: SessionManager.EventListener? = null
    private val mutex = Mutex()
    private val scope = CoroutineScope(dispatcherProvider.defaultDispatcher())

    override fun setEventListener(listener: SessionManager.EventListener) {
        this.eventListener = listener
    }

    override suspend fun getSessionInfo(): Result<PicoError, PicoBaseInfo.Session> {
        // A running session reports its live duration: start at 12:00:00.000 and now at
        // 12:00:05.500 gives 5.5. Otherwise a stored session yields only its id, and no stored
        // session yields an empty session.
        return currentSession?.let {
            Result.Success(
                PicoBaseInfo.Session.createWithDuration(
                    id = it.sessionId,
                    durationInSeconds = secondsSince(it.startDate)
                )
            )
        } ?: sessionRepository.getStoredSession().flatMap {
            Result.Success(
                it?.let { PicoBaseInfo.Session.createWithId(id = it.sessionId) }
                    ?: PicoBaseInfo.Session.createEmpty()
            )
        }
    }

    override fun setSessionProvider(provider: SessionStateProvider) {
        // Cancelling the old collector leaves only one provider driving transitions.
        sessionProviderJob?.cancel()
        sessionProviderJob = scope.launch {
            // Repeated identical transitions are dropped, so two STARTs in a row start only one
            // session.
            provider.provideFlow().distinctUntilChanged().collect {
                when (it) {
                    SessionStateProvider.SessionTransition.START -> {
                        handleSessionStart()
                    }

                    SessionStateProvider.SessionTransition.END -> {
                        handleSessionEnd()
                    }

                    else -> {}
                }
            }
        }
    }

    private suspend fun checkLastSessionCompleted() {
        (sessionRepository.getStoredSession() as? Result.Success)?.value?.let { sessionData ->
            if (sessionData.hasBeenLogged) {
                // A session already reported is skipped, so it is never reported twice.
                return
            }

            // Anything but a true result, null included, counts as a normal end.
            val crashed = crashManager.didLastExecutionCrash().getOrNull() == true

            // The duration is the last value the heartbeat saved, so it can trail the real end by
            // up to about a second.
            val sessionEvent = if (crashed) {
                SessionEvent.crashed(
                    id = sessionData.sessionId,
                    duration = sessionData.durationInSeconds
                )
            } else {
                SessionEvent.ended(
                    id = sessionData.sessionId,
                    duration = sessionData.durationInSeconds
                )
            }
            eventListener?.onEvent(
                PicoEvent.fromSessionEvent(sessionEvent)
            )
            sessionRepository.endSession()
        }
    }

    // Seconds elapsed from the given date until now.
    private fun secondsSince(date: Date): Double =
        (currentDateProvider().time - date.time) / 1000.0

    private suspend fun handleSessionEnd() {
        // The heartbeat is cancelled and joined first, so it cannot save a duration after
        // endSession. With no running session, this does nothing.
        currentSession?.let { session ->
            heartbeatJob?.cancelAndJoin()
            heartbeatJob = null

            val event = PicoEvent.fromSessionEvent(
                SessionEvent.ended(
                    id = session.sessionId,
                    duration = secondsSince(session.startDate)
                )
            )
            eventListener?.onEvent(event)
            sessionRepository.endSession()
            // Clearing the session makes a repeated END a no-op.
            currentSession = null
        }
    }

    private suspend fun handleSessionStart() {
        // A session still running from an earlier provider is ended first.
        handleSessionEnd()
        // The previous session must be reported before the new one is stored, because startSession
        // replaces the stored session.
        mutex.withLock {
            if (!sessionStarted) {
                checkLastSessionCompleted()
                sessionStarted = true
            }
        }
        // The id generated for the started event becomes the session id in the repository and in
        // memory.
        val sessionStarted = PicoEvent.fromSessionEvent(
            SessionEvent.started()
        )
        sessionRepository.startSession(
            sessionId = sessionStarted.id
        )
        eventListener?.onEvent(sessionStarted)
        currentSession = RunningSessionData(
            sessionId = sessionStarted.id,
            startDate = currentDateProvider()
        )

        // The first save comes one second after the start, then another every second until
        // handleSessionEnd cancels the job.
        heartbeatJob = scope.launch {
            delay(1000)
            while (true) {
                // currentSession is read on every tick, so a tick that runs after it is cleared
                // saves nothing.
                currentSession?.let {
                    sessionRepository.saveDuration(secondsSince(it.startDate))
                }
                delay(1000)
            }
        }
    }

    companion object
}
