/*
 * Produces an endless stream of sampling decisions from remote settings, using cached settings
 * while they are fresh. observeSamplingDecisions loops: it calls decide, emits the result and
 * waits retentionPeriod. decide reads the user id, then the cached settings from
 * RemoteSettingsStore, and calls NetworkClient only when there is no cache or the cache has
 * reached retentionPeriod. A successful fetch is saved to the store before the decision is built,
 * so the next round finds it fresh. Failures to get the user id, fetch the settings or save them
 * go to the errorLogger passed to the flow.
 */
package com.dormevan.spidersense.domain.configuration.internal

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.Result
import com.dormevan.spidersense.domain.configuration.ConfigurationProvider
import com.dormevan.spidersense.domain.entities.SamplingDecision
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.entities.extensions.toSpiderSenseError
import com.dormevan.spidersense.domain.entities.toDomainRules
import com.dormevan.spidersense.domain.internal.DeviceInfoProvider
import com.dormevan.spidersense.domain.network.NetworkClient
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.dormevan.spidersense.domain.network.internal.RemoteSettingsStore
import com.dormevan.spidersense.domain.uploader.repository.UserInfoRepository
import kotlin.time.Duration
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Settings younger than [retentionPeriod] are taken from the cache; older ones are fetched again
 * (and cached), and the decision is renewed every [retentionPeriod]. When the fetch fails the
 * cached settings are used, whatever their age; with none, [samplingCheck] decides whether events
 * are sent unsampled, leaving the sampling to the backend.
 */
internal class ConfigurationImpl(
    private val userInfoRepository: UserInfoRepository,
    private val deviceInfoProvider: DeviceInfoProvider,
    private val networkClient: NetworkClient,
    private val remoteSettingsStore: RemoteSettingsStore,
    private val samplingCheck: suspend () -> Boolean,
    private val retentionPeriod: Duration,
) : ConfigurationProvider {

    /**
     * The flow is cold, so each collector runs its own loop and gets its first decision at once.
     * The loop ends only when the collector is cancelled, either at the emit or at the delay.
     */
    override fun observeSamplingDecisions(errorLogger: (SpiderSenseError) -> Unit): Flow<SamplingDecision> =
        flow {
            while (true) {
                emit(decide(errorLogger))
                delay(retentionPeriod)
            }
        }

    private suspend fun decide(errorLogger: (SpiderSenseError) -> Unit): SamplingDecision {
        // Without a user id no decision can be built, since every Upload and the request carry it,
        // so the round ends at Skip.
        val userId = when (val result = userInfoRepository.getUserId()) {
            is Result.Success -> result.value
            is Result.Failure -> return SamplingDecision.Skip.also { errorLogger(result.error) }
        }
        // A failed read is treated like an empty cache here; it is not logged.
        val cached = when (val stored = remoteSettingsStore.getSettings()) {
            is Either.Right -> stored.value
            is Either.Left -> null
        }
        // The comparison is strict. With a retention of 1 h, a cache 20 min old is used directly,
        // while a cache exactly 1 h old is fetched again.
        if (cached != null && remoteSettingsStore.getCacheAge() < retentionPeriod) {
            return cached.toDecision(userId)
        }
        return when (val fetched = networkClient.fetchSettings(userId, deviceInfoProvider.appVersion)) {
            is Result.Success -> {
                val saved = remoteSettingsStore.saveSettings(fetched.value)
                // A failed save is only logged as a warning; the fetched settings still decide
                // this round.
                if (saved is Either.Left) errorLogger(storeError(saved.value))
                fetched.value.toDecision(userId)
            }
            is Result.Failure -> {
                errorLogger(fetched.error.toSpiderSenseError("Configuration"))
                // After a failed fetch, stale cached settings come first. Only without them is
                // samplingCheck asked, and its Upload has no rules.
                when {
                    cached != null -> cached.toDecision(userId)
                    samplingCheck() -> SamplingDecision.Upload(userId, emptyList(), shouldBackendSample = true)
                    else -> SamplingDecision.Skip
                }
            }
        }
    }

    /** The backend gives the interval in seconds. */
    private fun SpiderSenseServerSettings.toDecision(userId: String) = SamplingDecision.Upload(
        userId = userId,
        rules = rules.toDomainRules(),
        shouldBackendSample = false,
        sendNextBatchIntervalMillis = (sendNextBatchInterval * 1000).toLong(),
    )

    /**
     * Describes a failed cache write as an IO warning of the Configuration component and keeps the
     * cause.
     */
    private fun storeError(cause: Throwable) = SpiderSenseError(
        failingComponent = "Configuration",
        type = SpiderSenseError.ErrorType.IO,
        severity = SpiderSenseError.ErrorSeverity.WARNING,
        description = "Settings could not be cached",
        throwable = cause,
    )
}
