package com.dormevan.spidersense.domain.entities

import com.dormevan.core.serialization.ErrorInfo

/**
 * What the event processor adds to a [com.dormevan.spidersense.logger.DebugEvent]: its id, its
 * creation time, the user's state when it was logged and the info of the registered provider.
 */
data class DebugEventMetadata(
    val id: String,
    val createdAt: Double,
    val isMetaEvent: Boolean,
    val isSpooner: Boolean,
    val isPremiumUser: Boolean,
    val experiments: List<String>,
    val additionalInfo: ErrorInfo,
)
