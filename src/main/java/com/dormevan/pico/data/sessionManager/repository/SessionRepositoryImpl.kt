package com.dormevan.pico.data.sessionManager.repository

import com.dormevan.core.functional.Result2
import com.dormevan.core.functional.runEither
import com.dormevan.pico.data.sessionManager.repository.storage.SessionStorage
import com.dormevan.pico.domain.entities.PicoError
import com.dormevan.pico.domain.sessionManager.internal.repository.SessionRepository

/**
 * Every storage call runs inside runEither, so a thrown storage exception comes back as a Failure
 * holding a critical IO_FROM_DISK PicoError.
 */
internal class SessionRepositoryImpl(private val storage: SessionStorage) : SessionRepository {

    override suspend fun storeNewSession(sessionId: String) = runEither { storage.startSession(sessionId) }.toDomainResult()

    override suspend fun retrieveSessionData() = runEither { storage.getStoredSession() }.toDomainResult()

    /**
     * The duration is passed on in seconds as given, without rounding or conversion.
     */
    override suspend fun updateSessionDuration(durationInSeconds: Double) = runEither { storage.saveDuration(durationInSeconds) }.toDomainResult()

    /**
     * Marking the session as logged is done by ending it in storage.
     */
    override suspend fun setSessionLogged() = runEither { storage.endSession() }.toDomainResult()

    // Storage failures become critical disk I/O errors of the session repository.
    fun <V> Result2<Throwable, V>.toDomainResult(): Result2<PicoError, V> = when (this) {
        is Result2.Success -> this
        is Result2.Failure -> Result2.Failure(
            PicoError(
                severity = PicoError.ErrorSeverity.CRITICAL,
                category = PicoError.Category.SESSION_REPOSITORY,
                errorType = PicoError.ErrorType.IO_FROM_DISK,
                message = error.message,
                throwable = error
            )
        )
    }
}
