package com.dormevan.pico.domain.sessionManager.internal.entities

/**
 * Entity used to represent the stored session.
 */
internal data class StoredSessionData(
  val sessionId: String,
  val durationInSeconds: Double,
  val hasBeenLogged: Boolean,
)
