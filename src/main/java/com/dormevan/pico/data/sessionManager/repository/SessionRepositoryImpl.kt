package com.dormevan.pico.data.sessionManager.repository

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.runSuspendCatching
import com.dormevan.pico.data.sessionManager.repository.storage.SessionStorage
import com.dormevan.pico.domain.entities.PicoError
import com.dormevan.pico.domain.sessionManager.internal.repository.SessionRepository

/**
 * Every storage call runs inside runSuspendCatching, so a thrown storage exception comes back as a Failure
 * holding a critical IO_FROM_DISK PicoError.
 */
internal class SessionRepositoryImpl(private val storage: SessionStorage) : SessionRepository {

    override suspend fun startSession(sessionId: String) = runSuspendCatching { storage.startSession(sessionId) }.toDomainResult()

    override suspend fun getStoredSession() = runSuspendCatching { storage.getStoredSession() }.toDomainResult()

    /**
     * The duration is passed on in seconds as given, without rounding or conversion.
     */
    override suspend fun saveDuration(durationInSeconds: Double) = runSuspendCatching { storage.saveDuration(durationInSeconds) }.toDomainResult()

    /**
     * Marking the session as logged is done by ending it in storage.
     */
    override suspend fun endSession() = runSuspendCatching { storage.endSession() }.toDomainResult()

    // Storage failures become critical disk I/O errors of the session repository.
    fun <V> Result<Throwable, V>.toDomainResult(): Result<PicoError, V> = when (this) {
        is Result.Success -> this
        is Result.Failure -> Result.Failure(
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
