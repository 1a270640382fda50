/*
 * Accepts events on the caller's thread, stamps them with the current date and hands them to a
 * processor started at construction. The processor's coroutine builds the full internal event and
 * passes it to the event manager. Failures of the session manager or of the user-info supplier are
 * reported to SpiderSense and replaced by empty values, so the event is still stored. A failure of
 * the event manager itself is only reported. isEnabled and isTrackingEnabled are checked at track
 * time only, so events already queued are still stored after either is turned off.
 */
package com.dormevan.pico

import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.ProcessorFactory
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.fold
import com.dormevan.core.functional.runSuspendCatching
import com.dormevan.core.logging.Logger
import com.dormevan.core.logging.debug
import com.dormevan.pico.domain.entities.PicoError
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfoProvider
import com.dormevan.pico.domain.entities.additionalInfo.user.UserAdditionalInfoSupplier
import com.dormevan.pico.domain.entities.additionalInfo.user.provideEither
import com.dormevan.pico.domain.eventManager.EventManager
import com.dormevan.pico.domain.internal.PicoBaseInfo
import com.dormevan.pico.domain.internal.PicoInternalEvent
import com.dormevan.pico.domain.sessionManager.SessionManager
import com.dormevan.pico.domain.trackingSettings.internal.repository.TrackingSettingsRepository
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import java.util.Date

/**
 * The [Pico]: each tracked event is taken, in the order tracked, with its time, the session it
 * falls in, the additional info of the moment and the user's additional info, to the
 * [eventManager]. Nothing is tracked while Pico or tracking is off.
 */
internal class PicoImpl(
    private val eventManager: EventManager,
    private val sessionManager: SessionManager,
    private val dateProvider: () -> Date,
    private val additionalInfoProvider: PicoAdditionalInfoProvider,
    private val spiderSense: SpiderSenseApi,
    dispatchers: DispatcherProvider,
    private val logger: Logger,
    private val trackingSettingsRepository: TrackingSettingsRepository,
) : Pico {
    @Volatile
    override var isEnabled: Boolean = true

    /**
     * Not cached: each get and set goes straight to the repository, so trackEvent reads the stored
     * setting every time.
     */
    override var isTrackingEnabled: Boolean
        get() = trackingSettingsRepository.isTrackingEnabled()
        set(value) = trackingSettingsRepository.setTrackingEnabled(value)

    /**
     * Volatile because it is set from the caller's thread and read in store on the processor's
     * coroutine. Null until setUserInfoProvider is called, and then the user info is empty.
     */
    @Volatile
    private var userInfoProvider: UserAdditionalInfoSupplier? = null

    /**
     * Started as soon as the object is built, so events tracked right after construction are
     * processed without an extra start call.
     */
    private val processor = ProcessorFactory.create(dispatchers)
        .createProcessor<Pair<PicoEvent, Date>> { (event, date) -> store(event, date) }
        .also { it.start() }

    /** Sets how the events are uploaded, see [Pico.UploadPolicy]. */
    fun initialize(policy: Pico.UploadPolicy) = eventManager.setUploadPolicy(policy)

    override fun trackEvent(event: PicoEvent) {
        if (!isEnabled || !isTrackingEnabled) return
        logger.debug { "Tracked ${event.type} ${event.data}" }
        // The date is taken here, at track time, so an event's time does not depend on how long it
        // waits in the processor.
        processor.process(event to dateProvider())
    }

    override fun setUserInfoProvider(provider: UserAdditionalInfoSupplier) {
        userInfoProvider = provider
    }

    private suspend fun store(event: PicoEvent, date: Date) {
        // A failing session lookup is reported, and the event goes on with an empty session.
        val session = sessionManager.getSessionInfo()
            .fold({ it }, { report(it); PicoBaseInfo.Session.createEmpty() })
        // Three cases end in an empty map: no provider set, a provider that gives null, and a
        // provider that fails (the failure is reported).
        val userInfo: Map<String, Any> = userInfoProvider?.provideEither()
            ?.fold({ it.orEmpty() }, { report(it); emptyMap() })
            .orEmpty()
        val stored = runSuspendCatching {
            // The time is sent in seconds with the milliseconds kept as a fraction: 1 500 ms gives
            // 1.5. The additional info is asked for anew for each event.
            eventManager.track(
                PicoInternalEvent(event, PicoBaseInfo(date.time / 1000.0, session), additionalInfoProvider(), userInfo)
            )
        }
        // A failed store is only logged with the error's message, and the event is not tracked
        // again.
        if (stored is Result.Failure) {
            spiderSense.addLogger(DebugEvent(listOf("track", "failed"), DebugEvent.Severity.ERROR, stored.error.message))
        }
    }

    private fun report(error: PicoError) {
        // Maps Pico's three severities one to one onto SpiderSense's.
        val severity = when (error.severity) {
            PicoError.ErrorSeverity.NOTICE -> DebugEvent.Severity.INFO
            PicoError.ErrorSeverity.WARNING -> DebugEvent.Severity.WARNING
            PicoError.ErrorSeverity.CRITICAL -> DebugEvent.Severity.ERROR
        }
        // The log's tags are the lowercased category and type: SESSION_REPOSITORY with
        // IO_FROM_DISK gives "session_repository" and "io_from_disk".
        spiderSense.addLogger(
            DebugEvent(listOf(error.category.name.lowercase(), error.errorType.name.lowercase()), severity, error.message)
        )
    }
}
