/*
 * Declares the public logging API, its configuration contract and a factory that assembles the
 * concrete SpiderSenseImpl. The factory's create builds each collaborator in turn inside the
 * lambda handed to getOrCreate, then returns a SpiderSenseImpl made from them. One millisecond
 * clock, one logger and one dispatcher provider are shared by several components, as are the
 * network client and device info provider. Config values reach specific parts: isEnabled sets
 * logging verbosity and the default endpoint, appId and baseUrl go to the network client,
 * samplingCheck and retentionPeriod to the configuration handler, and uploadInterval to the delay
 * store.
 */
package com.dormevan.spidersense

import android.content.Context
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.coroutines.DelayedCodeRunnerFactory
import com.dormevan.core.coroutines.ProcessorFactory
import com.dormevan.core.library.SingletonHolder
import com.dormevan.core.logging.TaggedLogger
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.core.utils.CurrentTimeProvider
import com.dormevan.spidersense.data.eventprocessor.internal.EventProcessorImpl
import com.dormevan.spidersense.data.storageManager.EventStorage
import com.dormevan.spidersense.domain.configuration.internal.ConfigurationImpl
import com.dormevan.spidersense.domain.entities.CompleteDebugEvent
import com.dormevan.spidersense.domain.entities.DebugEventMetadata
import com.dormevan.spidersense.domain.internal.DeviceInfoProvider
import com.dormevan.spidersense.domain.internal.MetaEventDelayDataStore
import com.dormevan.spidersense.domain.internal.SpiderSenseImpl
import com.dormevan.spidersense.domain.network.NetworkClient
import com.dormevan.spidersense.domain.network.entities.NetworkEndpoint
import com.dormevan.spidersense.domain.network.internal.RemoteSettingsStore
import com.dormevan.spidersense.domain.sampling.internal.RuleSampler
import com.dormevan.spidersense.domain.uploader.internal.UploaderFactoryImpl
import com.dormevan.spidersense.domain.uploader.repository.UserInfoRepository
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import java.util.UUID
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import okhttp3.OkHttpClient

/**
 * Spider Sense API.
 */
interface SpiderSenseApi {

    /**
     * Logs the provided [event].
     */
    fun addLogger(event: DebugEvent)

    /**
     * Sets the lambda that produces [ErrorInfo].
     */
    fun setInfoProvider(infoProvider: suspend () -> ErrorInfo)

    /**
     * Set the list of experiments.
     */
    fun setExperiments(experiments: List<Experiment>)

    /**
     * Enables or disables debug mode.
     *
     * @param debugMode whether debug mode should be enabled
     */
    fun setDebugMode(debugMode: Boolean)

    /**
     * Returns the [FailableOperation] helper.
     */
    fun getFailableOperation(): FailableOperation

    fun setEnabled(isEnabled: Boolean)

    /**
     * Configuration for [SpiderSenseApi].
     */
    interface SpiderSenseConfig {
        /**
         * Whether logger is enabled or not.
         */
        val isEnabled: Boolean

        /**
         * The app's id on the Spider Sense backend.
         */
        val appId: String

        /**
         * The base url for Spider Sense; by default the one of [networkEnvironment].
         */
        val baseUrl: String
            get() = networkEnvironment.baseUrl

        /**
         * Suspending boolean check used by the configuration.
         */
        val samplingCheck: suspend () -> Boolean

        // Defaults to zero; the factory passes it to MetaEventDelayDataStore.create.
        val uploadInterval: Duration
            get() = Duration.ZERO

        /**
         * Network environment.
         */
        val networkEnvironment: NetworkEndpoint
            get() = if (isEnabled) NetworkEndpoint.Staging else NetworkEndpoint.Production

        // Defaults to five hours and is handed to ConfigurationImpl as its retention period.
        val retentionPeriod: Duration
            get() = 5.toDuration(DurationUnit.HOURS)
    }

    /**
     * An experiment with its [name] and [segment].
     */
    data class Experiment(val name: String, val segment: Int)

    companion object Factory : SingletonHolder<SpiderSenseApi>() {

        /**
         * Every dependency must exist before SpiderSenseImpl is constructed, so the steps run in
         * this order and the last expression is the lambda's result.
         */
        public fun create(
            config: SpiderSenseConfig,
            context: Context,
            okHttpClient: OkHttpClient,
        ): SpiderSenseApi = getOrCreate {
            // Verbose output follows config.isEnabled, and this one logger is passed to the event
            // processor, the uploader factory and SpiderSenseImpl.
            val logger = TaggedLogger(
                verbose = config.isEnabled,
                tag = "SpiderSense",
            )
            // A lambda rather than a fixed value, so each caller reads the current time on every
            // call; storage, processor, uploader factory and SpiderSenseImpl all share it.
            val timeProvider = { CurrentTimeProvider.milliseconds() }
            val deviceInfoProvider = DeviceInfoProvider.create(context)

            // config.baseUrl defaults through networkEnvironment, which picks Staging when
            // isEnabled is true and Production otherwise.
            val networkClient = NetworkClient.create(
                appName = config.appId,
                baseUrl = config.baseUrl,
                okHttpClient = okHttpClient,
            )

            val eventStorage = EventStorage.create(
                context,
                timeProvider,
            )

            // Adapts CompleteDebugEvent.convert into a function value, so the event processor
            // receives a conversion step instead of calling convert directly.
            val eventConverter =
                { debugEvent: DebugEvent, eventMetadata: DebugEventMetadata ->
                    CompleteDebugEvent.convert(
                        debugEvent,
                        eventMetadata
                    )
                }
            // Yields a fresh random UUID string on each invocation.
            val uuidProvider = { UUID.randomUUID().toString() }
            val eventProcessor = EventProcessorImpl(
                uuidProvider,
                timeProvider,
                eventConverter,
                deviceInfoProvider,
                logger,
            )
            // This same provider feeds the delay runner, the processor factory and
            // SpiderSenseImpl.
            val dispatcherProvider = DefaultDispatcherProvider
            val delayRunner = DelayedCodeRunnerFactory.create(dispatcherProvider)
            // Receives the shared clock, the delay runner and the network client, and is passed to
            // SpiderSenseImpl as eventPollerFactory.
            val networkWrapper = UploaderFactoryImpl(
                timeProvider,
                delayRunner,
                networkClient,
                localLogger = logger,
            )

            // Shares deviceInfoProvider and networkClient with the other components and takes
            // samplingCheck and retentionPeriod straight from config.
            val configurationHandler = ConfigurationImpl(
                UserInfoRepository.createRepository(context),
                deviceInfoProvider,
                networkClient,
                RemoteSettingsStore.createStore(context),
                config.samplingCheck,
                config.retentionPeriod,
            )

            // Built from the context and config.uploadInterval, which is zero unless the config
            // overrides it.
            val timeout = MetaEventDelayDataStore.create(
                context,
                config.uploadInterval,
            )
            val processorFactory = ProcessorFactory.create(
                dispatcherProvider
            )
            // eventProcessor is passed as eventProcessorFactory, and samplerFactory creates a new
            // RuleSampler from its argument on each call.
            SpiderSenseImpl(
                timestampProvider = timeProvider,
                localLogger = logger,
                eventStorageManager = eventStorage,
                configurationProvider = configurationHandler,
                eventProcessorFactory = eventProcessor,
                eventPollerFactory = networkWrapper,
                samplerFactory = { RuleSampler(it) },
                actorFactory = processorFactory,
                dispatcherProvider = dispatcherProvider,
                metaEventDelayDataStore = timeout,
            )
        }
    }
}
