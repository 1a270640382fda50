package com.dormevan.spidersense.domain.eventprocessor

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.internal.EventDeposit
import com.dormevan.spidersense.logger.DebugEvent

/**
 * Builds the [EventProcessor] that completes logged events and puts them into a deposit.
 */
internal interface EventProcessorFactory {
    fun create(eventDeposit: EventDeposit, errorLogger: (SpiderSenseError) -> Unit): EventProcessor
}

/**
 * Turns each logged [DebugEvent] into a stored event. Not thread safe: SpiderSense calls it from
 * its single actor.
 */
internal interface EventProcessor {
    suspend fun processDebugEvent(
        debugEvent: DebugEvent,
        isMetaEvent: Boolean,
        isSpoonerEvent: Boolean,
        isPremiumUserEvent: Boolean,
        userExperiments: List<String>,
    )

    /** [infoProvider] is asked for extra info on every later event. */
    fun registerInfoProvider(infoProvider: suspend () -> ErrorInfo)
}
