package com.dormevan.pico.domain.eventManager

import android.content.Context
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.logging.Logger
import com.dormevan.core.utils.DelayProvider
import com.dormevan.core.utils.exponentialDelayProvider
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.eventManager.internal.EventManagerImpl
import com.dormevan.pico.domain.eventManager.internal.repository.PicoEventStore
import com.dormevan.pico.domain.fetcher.internal.OnDemandPicoPeriodicEventUploader
import com.dormevan.pico.domain.fetcher.internal.PollingPicoPeriodicEventUploader
import com.dormevan.pico.domain.fetcher.internal.UploadDelayProvider
import com.dormevan.pico.domain.internal.PicoInternalEvent
import com.dormevan.pico.domain.uploader.EventUploader
import com.dormevan.pico.domain.uploader.UploadSchedule
import com.dormevan.pico.domain.uploader.internal.adapter.PicoEventAdapter
import com.dormevan.spidersense.SpiderSenseApi
import okhttp3.OkHttpClient

/**
 * Keeps the tracked events and has them uploaded, as the upload policy says.
 */
internal interface EventManager {
    /** Keeps [event] for upload, unless the policy is [Pico.UploadPolicy.DROP]. */
    suspend fun track(event: PicoInternalEvent)

    /**
     * [Pico.UploadPolicy.UPLOAD] uploads the kept events and those that come,
     * [Pico.UploadPolicy.STASH] keeps them without uploading, [Pico.UploadPolicy.DROP] keeps none
     * and forgets the kept ones when the next event comes.
     */
    fun setUploadPolicy(policy: Pico.UploadPolicy)

    companion object {
        val factory: EventManagerFactory = EventManagerFactory
    }

    object EventManagerFactory {
        /**
         * The event manager of this app: its events kept in a file of the app, and uploaded to the
         * collector of [dependencies] on its schedule (on demand: as soon as events come, then
         * after the default delay, backing off after network errors; polling: at a fixed delay).
         */
        fun create(
            context: Context,
            dependencies: EventManagerConfig,
            spiderSense: SpiderSenseApi,
            httpClient: OkHttpClient,
            logger: Logger,
        ): EventManager {
            val store = PicoEventStore.create(context)
            val adapter = PicoEventAdapter()
            val uploader = EventUploader.create(
                picoIdsConfig = dependencies.idsConfig,
                picoBackendConfig = dependencies.backendConfig,
                spiderSense = spiderSense,
                okHttpClient = httpClient,
                localLogger = logger,
            )
            val timestamp = { System.currentTimeMillis() / 1000.0 }
            val dispatchers = DispatcherProvider.create()
            val fetcher = when (val schedule = dependencies.uploadSchedule) {
                is UploadSchedule.OnDemand -> OnDemandPicoPeriodicEventUploader(
                    picoEventRetriever = store,
                    picoEventAdapter = adapter,
                    picoEventUploader = uploader,
                    picoUploadDelayProvider = UploadDelayProvider(
                        defaultUploadDelayInMillis = schedule.defaultDelayInMillis,
                        networkErrorUploadDelayProvider = DelayProvider.exponentialDelayProvider(
                            startingDelayMillis = schedule.initialBackoffDelayInMillis,
                            growthRate = schedule.backoffMultiplier,
                            maxDelayMillis = schedule.maxBackoffDelayInMillis,
                        ),
                    ),
                    timestampProvider = timestamp,
                    dispatcherProvider = dispatchers,
                )
                is UploadSchedule.Polling -> PollingPicoPeriodicEventUploader(
                    picoEventRetriever = store,
                    picoEventAdapter = adapter,
                    picoEventUploader = uploader,
                    pollingDelayProvider = DelayProvider.exponentialDelayProvider(
                        startingDelayMillis = schedule.delayBetweenPollsInMillis,
                        growthRate = 1.0,
                        maxDelayMillis = schedule.delayBetweenPollsInMillis,
                    ),
                    timestampProvider = timestamp,
                    dispatcherProvider = dispatchers,
                )
            }
            return EventManagerImpl(store, adapter, fetcher, spiderSense)
        }
    }
}
