/*
 * Drives ConfigurationImpl against a local replacement server and an in-memory settings store, and
 * takes the first sampling decision it emits. The fake store's cache age is compared with the
 * five-hour retention period to choose between the cached settings and a fetch from the backend.
 * The backend's settings map and its recorded request lines show which path ran. Errors reported
 * while deciding are gathered in a list, so the fallback when no settings exist can be checked.
 */
package com.dormevan.spidersense

import com.dormevan.core.functional.Either
import com.dormevan.core.functional.Result
import com.dormevan.spidersense.domain.configuration.internal.ConfigurationImpl
import com.dormevan.spidersense.domain.entities.SamplingDecision
import com.dormevan.spidersense.domain.entities.SamplingRule
import com.dormevan.spidersense.domain.entities.SpiderSenseError
import com.dormevan.spidersense.domain.internal.DeviceInfoProvider
import com.dormevan.spidersense.domain.network.NetworkClient
import com.dormevan.spidersense.domain.network.entities.sampling.SamplingRuleEntity
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.dormevan.spidersense.domain.network.internal.RemoteSettingsStore
import com.dormevan.spidersense.domain.uploader.repository.UserInfoRepository
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import server.ReplacementServer
import server.SpiderSenseBackend

class ConfigurationTest {
    private val server = ReplacementServer.start()
    private val collector = SpiderSenseBackend.install(server)
    private val errors = mutableListOf<SpiderSenseError>()

    /**
     * Stands in for the persisted settings. A null settings value reads as a failure, and saving
     * replaces the settings and resets the age to zero, which lets a test see that fetched
     * settings were stored.
     */
    private class Store(var settings: SpiderSenseServerSettings?, var age: Duration) : RemoteSettingsStore {
        override suspend fun getSettings() =
            settings?.let { Either.Right(it) } ?: Either.Left(NoSuchElementException())

        override suspend fun saveSettings(settings: SpiderSenseServerSettings): Either<Throwable, Unit> {
            this.settings = settings
            age = Duration.ZERO
            return Either.Right(Unit)
        }

        override suspend fun getCacheAge() = age
    }

    @After
    fun stop() = server.stop()

    /**
     * sendWithoutSettings is what the sampling check returns. first() takes one decision and then
     * cancels the flow.
     */
    private fun decide(store: Store, sendWithoutSettings: Boolean) = runBlocking {
        ConfigurationImpl(
            userInfoRepository = object : UserInfoRepository {
                override suspend fun getUserId() = Result.Success("user-1")
            },
            deviceInfoProvider = object : DeviceInfoProvider { override val appVersion = "2.5" },
            networkClient = NetworkClient.create("app-1", server.url, OkHttpClient()),
            remoteSettingsStore = store,
            samplingCheck = { sendWithoutSettings },
            retentionPeriod = 5.hours,
        ).observeSamplingDecisions { errors += it }.first()
    }

    @Test
    fun freshCachedSettingsAreUsedAndStaleOnesFetchedAgain() {
        val cached = SpiderSenseServerSettings(1f, listOf(SamplingRuleEntity.Standard(false)))
        // A one-minute-old cache is within the five-hour retention, so the cached interval of 1
        // becomes 1000 in the decision and the server sees no request.
        assertEquals(
            SamplingDecision.Upload("user-1", listOf(SamplingRule.Standard(false)), false, 1000),
            decide(Store(cached, 1.minutes), sendWithoutSettings = false),
        )
        assertTrue(server.requests.isEmpty())

        // From here on, the backend answers the setup call for app-1 with an interval of 2.5 and
        // one nested rule.
        collector.settings["app-1"] = """{"send_next_batch_interval": 2.5, "rules": [{"type": "and", "value": [
            {"type": "severity", "value": [{"name": "ERROR", "value": true}]}, {"type": "premium_users", "value": true}]}]}"""
        // Six hours exceeds the five-hour retention, so the cached settings count as stale and are
        // fetched again.
        val store = Store(cached, 6.hours)
        val decision = decide(store, sendWithoutSettings = false)
        // The fetched interval 2.5 appears as 2500, and the and-rule arrives with its severity and
        // premium-user children in order.
        assertEquals(
            SamplingDecision.Upload(
                "user-1",
                listOf(SamplingRule.AndRule(listOf(SamplingRule.Severity(listOf(SamplingRule.NamedEntry("ERROR", true))), SamplingRule.PremiumUsers(true)))),
                false,
                2500,
            ),
            decision,
        )
        // The fetch sends the user id and app version from the injected providers as query
        // parameters.
        assertEquals(listOf("GET /v1/public/setup/app-1?user_id=user-1&app_version=2.5"), server.requests)
        // An age of zero shows that the fetched settings went through saveSettings.
        assertEquals(Duration.ZERO, store.age)
    }

    @Test
    fun withoutSettingsTheCheckDecidesAndTheBackendSamples() {
        // Neither the store nor the backend has settings for app-1 here. With the check returning
        // true, the decision still uploads, with no rules and sampling left to the backend.
        assertEquals(
            SamplingDecision.Upload("user-1", emptyList(), shouldBackendSample = true),
            decide(Store(null, Duration.INFINITE), sendWithoutSettings = true),
        )
        // With the check returning false, the same situation yields Skip.
        assertEquals(SamplingDecision.Skip, decide(Store(null, Duration.INFINITE), sendWithoutSettings = false))
        // The two decisions together report two errors, and the first is of network type.
        assertEquals(2, errors.size)
        assertEquals(SpiderSenseError.ErrorType.NETWORK, errors.first().type)
    }
}
