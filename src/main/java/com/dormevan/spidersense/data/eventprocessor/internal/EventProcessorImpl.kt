/*
 * Turns raw debug events into stored complete events. Each processor made by create is bound to
 * one deposit and one error logger. Its processDebugEvent gathers extra info, builds fresh
 * metadata, converts the event and stores it. A provider failure and a storage failure both go to
 * that logger instead of being thrown.
 */
package com.dormevan.spidersense.data.eventprocessor.internal

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.runSuspendCatching
import com.dormevan.core.logging.Logger
import com.dormevan.core.logging.debug
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.DebugEventMetadata
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.eventprocessor.EventProcessor
import com.dormevan.spidersense.domain.eventprocessor.EventProcessorFactory
import com.dormevan.spidersense.domain.internal.DeviceInfoProvider
import com.dormevan.spidersense.domain.internal.EventDeposit
import com.dormevan.spidersense.logger.DebugEvent

/**
 * Gives each event a fresh id and the current time, adds the app version and the registered
 * provider's info, and stores it. A failing provider is reported and the event is kept without its
 * info.
 */
internal class EventProcessorImpl(
    private val uuidProvider: () -> String,
    private val timeProvider: () -> Double,
    private val eventConverter: (DebugEvent, DebugEventMetadata) -> CompleteDebugEvent,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val logger: Logger,
) : EventProcessorFactory {

    /**
     * Each call makes a new processor with its own provider slot, so a provider registered on one
     * processor is not seen by another.
     */
    override fun create(eventDeposit: EventDeposit, errorLogger: (SpiderSenseError) -> Unit): EventProcessor =
        object : EventProcessor {
            private var infoProvider: (suspend () -> ErrorInfo)? = null

            override fun registerInfoProvider(infoProvider: suspend () -> ErrorInfo) {
                // A later registration replaces the earlier one, so each event asks only one
                // provider.
                this.infoProvider = infoProvider
            }

            override suspend fun processDebugEvent(
                debugEvent: DebugEvent,
                isMetaEvent: Boolean,
                isSpoonerEvent: Boolean,
                isPremiumUserEvent: Boolean,
                userExperiments: List<String>,
            ) {
                // The info is built anew for each event and starts with the app version, so the
                // version is present even when no provider is registered or the provider fails.
                val info = ErrorInfo().putString("app_version", deviceInfoProvider.appVersion)
                infoProvider?.let { provider ->
                    when (val provided = runSuspendCatching { provider() }) {
                        is Result.Success -> info.putAll(provided.value)
                        is Result.Failure -> errorLogger(
                            SpiderSenseError(
                                failingComponent = "EventProcessor",
                                type = SpiderSenseError.ErrorType.OTHER,
                                severity = SpiderSenseError.ErrorSeverity.WARNING,
                                description = "Info provider failed",
                                throwable = provided.error,
                            ),
                        )
                    }
                }
                // The id and the time are taken on each call, so processing the same event twice
                // gives two different ids.
                val metadata = DebugEventMetadata(
                    id = uuidProvider(),
                    createdAt = timeProvider(),
                    isMetaEvent = isMetaEvent,
                    isSpooner = isSpoonerEvent,
                    isPremiumUser = isPremiumUserEvent,
                    experiments = userExperiments,
                    additionalInfo = info,
                )
                val event = eventConverter(debugEvent, metadata)
                // A failed store is reported with the deposit's own error; a success only writes a
                // debug line with the event's id.
                when (val stored = eventDeposit.storeEvent(event)) {
                    is Result.Success -> logger.debug { "Stored event ${event.id}" }
                    is Result.Failure -> errorLogger(stored.error)
                }
            }
        }
}
