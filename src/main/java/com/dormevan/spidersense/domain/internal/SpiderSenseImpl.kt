/*
 * Collects debug events from callers and from its own internal errors, stamps each with the
 * current debug, premium and experiment state, and hands it to a message processor that passes it
 * to an event processor writing into event storage. A separate coroutine follows distinct sampling
 * decisions from the configuration provider and, on each Upload decision, replaces the uploader
 * that reads the same storage back. Internal errors from the event processor, the configuration
 * provider and the uploaders all return through one callback, which turns them into meta events
 * unless the delay store suppresses them for that component.
 */
package com.dormevan.spidersense.domain.internal

import androidx.annotation.VisibleForTesting
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.coroutines.MessageProcessor
import com.dormevan.core.coroutines.ProcessorFactory
import com.dormevan.core.logging.Logger
import com.dormevan.core.logging.debug
import com.dormevan.core.logging.info
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.data.storageManager.EventStorage
import com.dormevan.spidersense.domain.configuration.ConfigurationProvider
import com.dormevan.spidersense.domain.entities.SamplingDecision
import com.dormevan.spidersense.domain.entities.SamplingRule
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.eventprocessor.EventProcessorFactory
import com.dormevan.spidersense.domain.sampling.EventSampler
import com.dormevan.spidersense.domain.uploader.Uploader
import com.dormevan.spidersense.domain.uploader.UploaderFactory
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import com.dormevan.spidersense.logger.extensions.failableOperation.internal.TimestampSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch

/**
 * Default implementation of the SpiderSense API.
 */
internal class SpiderSenseImpl(
    timestampProvider: () -> Double,
    private val localLogger: Logger,
    private val eventStorageManager: EventStorage,
    private val configurationProvider: ConfigurationProvider,
    eventProcessorFactory: EventProcessorFactory,
    private val eventPollerFactory: UploaderFactory,
    private val samplerFactory: (List<SamplingRule>) -> EventSampler,
    actorFactory: ProcessorFactory,
    dispatcherProvider: DispatcherProvider,
    private val metaEventDelayDataStore: MetaEventDelayDataStore,
) : SpiderSenseApi {

    /**
     * Built by a property initializer, so it exists before the init block creates the actor that
     * uses it; it writes through the storage deposit and reports its failures to
     * trackInternalError.
     */
    private val eventProcessor = eventProcessorFactory.create(eventStorageManager.deposit(), ::trackInternalError)

    /**
     * Each message carries values copied when the event was forwarded, so setter calls made later
     * do not change events that are already queued.
     */
    @VisibleForTesting
    sealed class ActorMessage {

        data class TrackDebugEvent(
            val debugEvent: DebugEvent,
            val isMetaEvent: Boolean,
            val isSpoonerEvent: Boolean,
            val isPremiumUserEvent: Boolean,
            val userExperiments: List<String>,
        ) : ActorMessage()

        // Passed unchanged to the event processor's registerInfoProvider when the actor handles
        // it.
        data class RegisterInfoProvider(val infoProvider: suspend () -> ErrorInfo) : ActorMessage()
    }

    private val pollerScope = CoroutineScope(dispatcherProvider.unconfinedDispatcher())

    private val trackingScope = CoroutineScope(dispatcherProvider.unconfinedDispatcher())

    private val actor: MessageProcessor<ActorMessage>

    /**
     * These three values are read in forwardDebugEvent rather than in the actor, so each event
     * carries the state from the moment it was tracked.
     */
    private var enabled: Boolean = false
    private var premiumUser: Boolean = false
    private var userExperiments: List<String> = emptyList()

    /**
     * Written only by the poller coroutine, and null until the first Upload decision arrives, so
     * the upload and stop calls on it are skipped until then.
     */
    private var currentUploader: Uploader? = null

    private val failableOperation: FailableOperation

    init {
        // Both message kinds end in eventProcessor, and no other code here calls the event
        // processor directly.
        actor = actorFactory.createProcessor { message ->
            when (message) {
                is ActorMessage.TrackDebugEvent -> {
                    eventProcessor.processDebugEvent(
                        debugEvent = message.debugEvent,
                        isMetaEvent = message.isMetaEvent,
                        isSpoonerEvent = message.isSpoonerEvent,
                        isPremiumUserEvent = message.isPremiumUserEvent,
                        userExperiments = message.userExperiments,
                    )
                }
                is ActorMessage.RegisterInfoProvider -> { eventProcessor.registerInfoProvider(message.infoProvider) }
            }
        }
        actor.start()
        // The poller may report internal errors at once, and they are forwarded to the actor from
        // other threads, so it starts only once the actor exists.
        setupPoller()
        // Assigned last, so it only becomes available once construction has finished; it reports
        // each operation through addLogger, using timestamps from timestampProvider.
        failableOperation = FailableOperation.create(this::addLogger, TimestampSource.timestampOf(timestampProvider))
    }

    override fun setInfoProvider(infoProvider: suspend () -> ErrorInfo) {
        // the actual work is delegated to the actor
        actor.process(ActorMessage.RegisterInfoProvider(infoProvider))
    }

    /**
     * Events from callers are never meta events; only trackInternalError passes true.
     */
    override fun addLogger(debugEvent: DebugEvent) {
        forwardDebugEvent(debugEvent, false)
    }

    override fun getFailableOperation() = failableOperation

    override fun setEnabled(enabled: Boolean) {
        // The value stored here is sent on every later event as isPremiumUserEvent.
        premiumUser = enabled
    }

    override fun setExperiments(experiments: List<SpiderSenseApi.Experiment>) {
        // For example, an experiment named checkout in segment B becomes "checkout/B".
        userExperiments = experiments.map { "${it.name}/${it.segment}" }
    }

    override fun setDebugMode(enabled: Boolean) {
        // The value stored here is sent on every later event as isSpoonerEvent.
        this.enabled = enabled
    }

    private fun setupPoller() {
        pollerScope.launch {
            // On every sampling decision, the uploader from the previous decision is told to
            // upload before any replacement is built. A decision that is not Upload creates
            // nothing, so currentUploader keeps pointing at the previous uploader. An Upload
            // decision stops the previous uploader, so only the newest one polls.
            configurationProvider.observeSamplingDecisions(::trackInternalError).distinctUntilChanged().collect { decision ->
                currentUploader?.upload()

                if (decision is SamplingDecision.Upload) {
                    currentUploader?.stop()
                    val sampler = samplerFactory(decision.rules)

                    // The new uploader reads from the same storage that the event processor
                    // deposits into, and it is started before it becomes current, using the
                    // sampler, user id and batch interval from this decision.
                    val uploader = eventPollerFactory.create(
                        eventStorageManager.retriever(),
                        ::trackInternalError,
                        decision.userId,
                        decision.shouldBackendSample,
                        sampler,
                        decision.sendNextBatchIntervalMillis,
                    ).apply { start() }

                    currentUploader = uploader
                }
            }
        }
    }

    private fun forwardDebugEvent(debugEvent: DebugEvent, isMetaEvent: Boolean) {
        // forwarding the debug event to the underlying actor as a message
        actor.process(
            ActorMessage.TrackDebugEvent(
                debugEvent = debugEvent,
                isMetaEvent = isMetaEvent,
                isSpoonerEvent = enabled,
                userExperiments = userExperiments,
                isPremiumUserEvent = premiumUser,
            ),
        )

        // With category ["net", "http"], the line starts "Event: net/http"; a severity at or above
        // WARNING adds its lowercased name, and a severity at or above ERROR with description
        // "timeout" adds ": timeout" as well.
        localLogger.debug {
            "Event: " + debugEvent.category.joinToString("/") +
                (if (debugEvent.severity.level >= DebugEvent.Severity.WARNING.level) " (${debugEvent.severity.name.lowercase()})" else "") +
                ((if ((debugEvent.severity.level >= DebugEvent.Severity.ERROR.level)) debugEvent.description?.let { ": $it" } else null) ?: "")
        }
        // Logged as a separate, indented line below the debug line.
        localLogger.info {
            "       ${debugEvent.info}"
        }
    }

    /**
     * This single callback is given to the event processor, the configuration provider and every
     * uploader, and each error is handled in its own launched coroutine.
     */
    private fun trackInternalError(error: SpiderSenseError) {
        // tracks the error as a meta event, or logs that it was suppressed
        trackingScope.launch {
            // The component is recorded only after its meta event has been forwarded; whether a
            // later error from the same component is suppressed is decided by the delay store.
            if (!metaEventDelayDataStore.shouldSuppress(error.failingComponent)) {
                forwardDebugEvent(error.toDebugEvent(), true)
                metaEventDelayDataStore.recordSuppression(error.failingComponent)
            } else {
                localLogger.debug {
                    "Suppressing meta event from ${error.failingComponent}"
                }
            }
        }
    }
}
