/*
 * Builds and wires a Pico tracker and declares its configuration and upload policies. The
 * companion assembles additional-info, session and event managers, hands them to PicoImpl, and
 * then routes three event sources into trackEvent: session events, a one-off install event and
 * experiment-segment events. Config supplies required keys and an initial upload policy, and
 * defaults for the rest. Wiring order matters because the session listener and user-info provider
 * need the PicoImpl instance to exist.
 */
package com.dormevan.pico

import android.content.Context
import com.dormevan.concierge.Concierge
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.getOrNull
import com.dormevan.core.library.SingletonHolder
import com.dormevan.core.logging.TaggedLogger
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.experiments.local.LocalExperimentStore
import com.dormevan.install.InstallManager
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfo
import com.dormevan.pico.domain.entities.additionalInfo.pico.PicoAdditionalInfoProvider
import com.dormevan.pico.domain.entities.additionalInfo.pico.createProvider
import com.dormevan.pico.domain.entities.additionalInfo.user.UserAdditionalInfoSupplier
import com.dormevan.pico.domain.eventManager.EventManager
import com.dormevan.pico.domain.eventManager.createEventManagerDependencies
import com.dormevan.pico.domain.sessionManager.LifecyclePicoSessionProvider
import com.dormevan.pico.domain.sessionManager.SessionManager
import com.dormevan.pico.domain.sessionManager.SessionStateProvider
import com.dormevan.pico.domain.trackingSettings.internal.repository.TrackingSettingsRepository
import com.dormevan.pico.domain.uploader.BackendEnvironment
import com.dormevan.pico.domain.uploader.UploadSchedule
import com.dormevan.pico.ext.toInstallEvent
import com.dormevan.pico.ext.toExperimentSegmentReceivedEvent
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.extensions.withPrefixCategory
import com.dormevan.android.core.lifecycle.AppLifecycleObserver
import com.dormevan.pico.domain.ExperimentsTracker
import java.util.Date
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient

/**
 * The interface offered by pico to track events and control tracking
 */
interface Pico {
    var isEnabled: Boolean

    var isTrackingEnabled: Boolean

    fun trackEvent(event: PicoEvent)

    /**
     * Sets the provider of the user's additional info.
     */
    fun setUserInfoProvider(provider: UserAdditionalInfoSupplier)

    companion object : SingletonHolder<Pico>() {
        /**
         * Returns the instance of [Pico]
         */
        fun getInstance(
            context: Context,
            config: Config,
            concierge: Concierge,
            spiderSense: SpiderSenseApi,
            localSegmentsProvider: LocalExperimentStore?,
            remoteSegmentsFlow: Flow<Map<String, Int>>?,
            monetizationInfoFlow: Flow<PicoAdditionalInfo.Monetization>?,
            installManager: InstallManager,
            okHttpClient: OkHttpClient
        ): Pico {
            // Every collaborator is created inside the getOrCreate lambda, so the arguments are
            // only used when that lambda runs.
            return getOrCreate {
                val sensei = spiderSense.withPrefixCategory("pico")
                val logger = TaggedLogger(config.isDebug, "Pico")

                // The lambda suspends until remoteSegmentsFlow emits and takes that first map.
                // When no flow is given, it returns an empty map.
                val userExperimentsProvider = suspend {
                    remoteSegmentsFlow?.first() ?: mapOf()
                }

                // With no monetization flow, it falls back to a Monetization built from false and
                // null.
                val userMonetizationProvider = suspend {
                    monetizationInfoFlow?.first() ?: PicoAdditionalInfo.Monetization(false, null)
                }

                val additionalInfoProvider = PicoAdditionalInfoProvider.createProvider(
                    context = context,
                    config = config,
                    concierge = concierge,
                    sensei = sensei,
                    segmentsProvider = userExperimentsProvider,
                    monetizationProvider = userMonetizationProvider,
                    localExperimentStore = localSegmentsProvider,
                    installManager = installManager
                )

                // Initialize session manager
                val sessionManager = SessionManager.createSessionManager(context)

                val eventManager = EventManager.factory.create(
                    context = context,
                    dependencies = Pico.createEventManagerDependencies(
                        config = config,
                        concierge = concierge
                    ),
                    spiderSense = sensei,
                    httpClient = okHttpClient,
                    logger = logger
                )

                // The date is passed as a lambda, so each call gets a fresh Date rather than one
                // fixed at creation.
                val picoImpl = PicoImpl(
                    eventManager = eventManager,
                    sessionManager = sessionManager,
                    dateProvider = { Date() },
                    additionalInfoProvider = additionalInfoProvider,
                    spiderSense = sensei,
                    dispatchers = DispatcherProvider.create(),
                    logger = logger,
                    trackingSettingsRepository = TrackingSettingsRepository.create(context)
                )

                // Session events are tracked through Pico itself
                sessionManager.setEventListener(object : SessionManager.EventListener {
                    // Session events go back through picoImpl.trackEvent, so they follow the same
                    // path as events the app tracks itself.
                    override fun onEvent(event: PicoEvent) = picoImpl.trackEvent(event)
                })
                sessionManager.setSessionProvider(config.getSessionManagerSettings())
                // The starting UploadPolicy comes from Config.getInitialState, which has no
                // default.
                picoImpl.initialize(config.getInitialState())

                // Wraps config.getUserInfo. Under the default Config this returns an empty
                // ErrorInfo.
                picoImpl.setUserInfoProvider(object : UserAdditionalInfoSupplier {
                    override suspend fun invoke(): ErrorInfo = config.getUserInfo()
                })

                // Runs on GlobalScope, so it is not tied to any lifecycle. An install event is
                // tracked only when getOrNull yields data, and a failed install tracks nothing.
                GlobalScope.launch {
                    installManager.install().getOrNull()?.let { installData ->
                        picoImpl.trackEvent(PicoEvent.toInstallEvent(installData))
                    }
                }

                // Collects up to two segment sources, remote first and then local, with local keys
                // mapped to their id. If both are null, the list is empty and no tracker starts.
                // In the reduce, later maps override earlier ones, so local wins on shared keys.
                // For example, remote {a=1} and local {a=2, b=3} combine to {a=2, b=3}. combine
                // emits only after every source has emitted once.
                listOfNotNull(
                    remoteSegmentsFlow,
                    localSegmentsProvider?.observeSegments()?.map { it.mapKeys { it.key.id } }
                )
                    .takeIf { it.isNotEmpty() }
                    ?.let { experimentsFlows ->
                        combine(experimentsFlows) { segments ->
                            segments.reduce { acc, map -> acc + map }
                        }.let {
                            // Each new-segment callback tracks one experiment-segment-received
                            // event, which carries no segment data.
                            ExperimentsTracker(
                                context = context,
                                experimentsFlow = it,
                                onNewExperimentSegments = {
                                    picoImpl.trackEvent(PicoEvent.toExperimentSegmentReceivedEvent())
                                }
                            ).startTrackingNewExperimentSegments()
                        }
                    }

                // The configured PicoImpl is the lambda's result and is returned as the Pico
                // instance.
                picoImpl
            }
        }
    }

    /**
     * The configuration for Pico
     */
    interface Config {
        /**
         * If debug mode is enabled
         */
        val isDebug: Boolean

        val apiKey: String

        val endpoint: String

        /**
         * Get user additional info
         */
        suspend fun getUserInfo(): ErrorInfo {
            // The default returns an empty ErrorInfo, so no user info is attached unless this is
            // overridden.
            return ErrorInfo()
        }

        /**
         * Get the uploader backend environment.
         */
        fun getUploader(): BackendEnvironment? {
            // The default is null, meaning no backend environment is chosen here.
            return null
        }

        fun getUploadSettings(): UploadSchedule {
            // By default, uploads run on demand rather than on a timed schedule.
            return UploadSchedule.OnDemand()
        }

        fun getSessionManagerSettings(): SessionStateProvider {
            // Each call creates a new AppLifecycleObserver, so sessions follow the app lifecycle
            // by default.
            return LifecyclePicoSessionProvider(AppLifecycleObserver.create())
        }

        /**
         * Implementations must choose the first policy handed to PicoImpl.initialize.
         */
        fun getInitialState(): UploadPolicy
    }

    enum class UploadPolicy {
        UPLOAD,
        DROP,
        STASH;

        companion object {
            /**
             * The public initial property reads this private constant, so UploadPolicy.initial
             * resolves to STASH.
             */
            private val INITIAL: UploadPolicy = STASH

            val initial: UploadPolicy
                get() = INITIAL
        }
    }
}
