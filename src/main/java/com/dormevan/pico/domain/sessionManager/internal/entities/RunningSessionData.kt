package com.dormevan.pico.domain.sessionManager.internal.entities

import java.util.Date

/**
 * Entity used to represent the currently running session.
 */
internal data class RunningSessionData(
  val sessionId: String,
  val startDate: Date,
)
