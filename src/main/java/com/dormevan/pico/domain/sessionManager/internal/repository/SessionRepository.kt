package com.dormevan.pico.domain.sessionManager.internal.repository

import android.content.Context
import com.dormevan.core.functional.Result
import com.dormevan.pico.data.sessionManager.repository.SessionRepositoryImpl
import com.dormevan.pico.data.sessionManager.repository.storage.SessionStorage
import com.dormevan.pico.domain.entities.PicoError
import com.dormevan.pico.domain.sessionManager.internal.entities.StoredSessionData

/**
 * Repository used to store the session information.
 */
internal interface SessionRepository {

  /**
   * Stores the running session.
   */
  suspend fun startSession(sessionId: String): Result<PicoError, Unit>

  /**
   * Returns the possibly stored session.
   */
  suspend fun getStoredSession(): Result<PicoError, StoredSessionData?>

  /**
   * Saves the given duration for the stored session.
   */
  suspend fun saveDuration(durationInSeconds: Double): Result<PicoError, Unit>


  /**
   * Ends the current session.
   */
  suspend fun endSession(): Result<PicoError, Unit>

  /**
   * Callers only ever see the interface. The data-layer implementation and its storage are built
   * here from the given context.
   */
  companion object SessionRepositoryFactory {
    fun create(context: Context): SessionRepository {
      // Each call creates a new storage and repository, and no instance is shared between calls.
      return SessionRepositoryImpl(SessionStorage.create(context))
    }
  }
}
