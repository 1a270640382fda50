/*
 * Builds PeriodicEventUploaderImpl instances by combining the arguments passed to create with
 * settings the factory holds. Each create call makes a fresh UploadDelayProvider that pairs a
 * standard delay with an exponential network-error delay, so every uploader gets its own delay
 * provider.
 */
package com.dormevan.spidersense.domain.uploader.internal

import com.dormevan.core.coroutines.DelayedCodeRunnerFactory
import com.dormevan.core.logging.Logger
import com.dormevan.core.utils.DelayProvider
import com.dormevan.core.utils.exponentialDelayProvider
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.network.NetworkClient
import com.dormevan.spidersense.domain.sampling.EventSampler
import com.dormevan.spidersense.domain.uploader.Uploader
import com.dormevan.spidersense.domain.uploader.UploaderFactory
import com.dormevan.spidersense.domain.uploader.repository.EventUploadRepository

/**
 * By default, batches hold 100 events and network-error delays start at 2000 ms, grow by 2.0 and
 * are capped at 7200000 ms, which is two hours. If each step multiplies by the rate, waits run
 * 2000, 4000 and 8000 ms and reach the cap at the twelfth step, since 2000 × 2^12 = 8192000
 * exceeds it.
 */
internal class UploaderFactoryImpl(
    private val timestampProvider: () -> Double,
    private val periodicDaemonFactory: DelayedCodeRunnerFactory,
    private val networkInterface: NetworkClient,
    private val batchSize: Int = 100,
    private val initialNetworkDelayMillis: Long = 2000,
    private val networkDelayGrowthRate: Double = 2.0,
    private val maxNetworkDelayMillis: Long = 7200000,
    private val localLogger: Logger,
) : UploaderFactory {
    /**
     * A null standardDelayMillis falls back to 10 * 1000 = 10000 ms, which is ten seconds between
     * normal passes.
     */
    override fun create(
        eventRetriever: EventUploadRepository,
        errorLogger: (SpiderSenseError) -> Unit,
        userId: String,
        shouldBackendSample: Boolean,
        sampler: EventSampler,
        standardDelayMillis: Long?,
    ): Uploader {
        // Delay provider for the periodic daemon
        val uploadDelayProvider = UploadDelayProvider(
            defaultUploadDelayInMillis = standardDelayMillis ?: (10 * 1000L),
            networkErrorUploadDelayProvider = DelayProvider.exponentialDelayProvider<Unit>(
                startingDelayMillis = initialNetworkDelayMillis,
                growthRate = networkDelayGrowthRate,
                maxDelayMillis = maxNetworkDelayMillis,
            )
        )

        return PeriodicEventUploaderImpl(
            eventRetriever = eventRetriever,
            batchSize = batchSize,
            timestampProvider = timestampProvider,
            networkInterface = networkInterface,
            uploadDelayProvider = uploadDelayProvider,
            periodicDaemonFactory = periodicDaemonFactory,
            errorLogger = errorLogger,
            sampler = sampler,
            userId = userId,
            shouldBackendSample = shouldBackendSample,
            localLogger = localLogger,
        )
    }

    companion object
}
