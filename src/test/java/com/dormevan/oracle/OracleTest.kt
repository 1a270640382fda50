/*
 * Runs the Oracle client against a replacement server that records each request as its method and
 * path. A service signs and sends requests, and a repository refreshes through it and caches the
 * response for later readers. The secret menu, the endpoint provider and remote settings are built
 * on those two. Interceptors count application-level calls and collect network status codes, so
 * retries and conditional answers can be checked. Each test gets its own server, and making a new
 * repository first ends the previous one's scope, as an app restart would.
 */
package com.dormevan.oracle

import com.dormevan.FixedConcierge
import com.dormevan.RecordingSpiderSense
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrThrow
import com.dormevan.experiments.remote.RemoteSettingsProvider
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.extensions.createFromOracle
import com.dormevan.oracle.impl.OracleClientFactory
import com.dormevan.oracle.impl.OracleResponseRepositoryImpl
import com.dormevan.oracle.impl.fetchSetup
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.oracle.secretmenu.OracleSecretMenu
import com.dormevan.oracle.secretmenu.requests.deleteSecretUser
import com.dormevan.security.appsecrets.SecretDecryptor
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.adapter
import java.util.Base64
import java.util.Collections
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random
import kotlin.time.Duration
import kotlin.time.Duration.Companion.hours
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.OracleBackend
import server.ReplacementServer

/** The app's settings that a test reads from the "settings" of Oracle's answer. */
data class TestAppSettings(val volume: Int)

@RunWith(RobolectricTestRunner::class)
class OracleTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ReplacementServer.start()
    private val backend = OracleBackend.install(server)
    private val spiderSense = RecordingSpiderSense()
    /**
     * Incremented once per application-level call, including each retry.
     */
    private val calls = AtomicInteger()
    /**
     * Synchronized because the network interceptor adds to it from OkHttp's threads.
     */
    private val codes: MutableList<Int> = Collections.synchronizedList(mutableListOf())
    /**
     * Lazy, so only tests that use overrides create the store.
     */
    private val overrideStore by lazy { OracleBackendOverride(app) }

    @After
    fun stop() = server.stop()

    /** The service as OracleService.create builds it, signing with [key] as it is. */
    private fun service(key: String = "key") = testOracleService(
        app, OracleBackend.url(server), spiderSense, key, overrideStore,
        OkHttpClient.Builder()
            .addInterceptor { chain -> calls.incrementAndGet(); chain.proceed(chain.request()) }
            .addNetworkInterceptor { chain -> chain.proceed(chain.request()).also { codes += it.code } },
    )

    /**
     * Scope of the current repository; null until the first one is made.
     */
    private var storeScope: CoroutineScope? = null

    /** A new repository; the one before it ends, as when the app restarts. */
    private suspend fun repository(
        service: OracleService = service(),
        policy: OracleResponseRepository.RefreshPolicy = object : OracleResponseRepository.RefreshPolicy {},
    ): OracleResponseRepository {
        // Cancelling and joining first means the old repository has stopped before a new one reads
        // the cached response.
        storeScope?.coroutineContext?.job?.cancelAndJoin()
        val scope = CoroutineScope(Dispatchers.IO + SupervisorJob()).also { storeScope = it }
        return OracleResponseRepositoryImpl(service, OracleClientFactory.create(app, spiderSense, true), spiderSense, null, policy, scope)
    }

    /** An app key that the app's own decryptor accepts, found by trying; its key stays unknown. */
    private fun decryptableAppKey(): String {
        // A fixed seed makes every run try the same candidates in the same order.
        val random = Random(4)
        val decryptor = SecretDecryptor.createDecryptor()
        while (true) {
            val candidate = Base64.getEncoder().encodeToString(random.nextBytes(32))
            // Candidates the decryptor rejects are discarded; the first one it accepts is
            // returned, however many tries that takes.
            if (runCatching { decryptor.decrypt(candidate) }.isSuccess) return candidate
        }
    }

    @Test
    fun refreshThenResponseFlowAgainstTheReplacement() = runBlocking {
        val appKey = decryptableAppKey()
        // The backend expects signatures made with whatever the app key decrypts to, so requests
        // from OracleService.create pass its check.
        backend.signingKey = SecretDecryptor.createDecryptor().decrypt(appKey)
        backend.settings = JSONObject().put("__terms_of_service_version__", "3").put("volume", 7)
        val service = OracleService.create(
            TestOracleConfig(OracleBackend.url(server), appKey), app, reportedInstall, FixedConcierge("user-1"), spiderSense, OkHttpClient(),
        )
        // The public factories are used here, unlike in the helpers, to cover the production
        // wiring.
        val repository = OracleResponseRepository.create(app, service, spiderSense, null)

        val refreshed = repository.tryRefresh(1, 10.seconds).getOrThrow()

        val cached = repository.responseFlow().first()!!
        // The flow serves the same response the refresh returned.
        assertEquals(refreshed, cached)
        assertEquals("3", cached.settings.tosVersion)
        assertTrue(cached.rawBody!!.contains("\"volume\":7"))
        // A single refresh makes exactly one request.
        assertEquals(listOf("GET /oracle/v2/users/me"), server.requests)
    }

    @Test
    fun remoteSettingsAreTheSettingsObjectOfTheCachedBody() = runBlocking {
        // Fed by hand, so no server is involved.
        val responses = MutableStateFlow<OracleResponse?>(
            OracleResponse().apply { rawBody = """{"me":{},"settings":{"volume":7}}""" }
        )
        val repository = object : OracleResponseRepository {
            override fun responseFlow() = responses
            // The provider never calls this in this test.
            override suspend fun tryRefresh(numRetries: Int, timeout: Duration, settingsVersion: Int?) = error("unused")
        }
        @OptIn(ExperimentalStdlibApi::class)
        val provider = RemoteSettingsProvider.createFromOracle(
            LazyJsonAdapter(lazy { MoshiProvider.moshi().adapter<TestAppSettings>() }), repository, spiderSense,
        )
        assertEquals(TestAppSettings(7), provider.settings().first().getOrThrow())

        responses.value = OracleResponse().apply { rawBody = """{"me":{}}""" }
        // A body without a settings object fails.
        assertTrue(provider.settings().first() is Result.Failure)
        responses.value = null
        // No cached response gives a successful null.
        assertEquals(null, provider.settings().first().getOrThrow())
        // Across the three reads, the only recorded event is the one deserialization failure.
        assertEquals(listOf("remoteSettings", "deserialization", "failed"), spiderSense.events.single().category)
    }

    @Test
    fun theCachedResponseSurvivesANewRepository() = runBlocking {
        backend.settings = JSONObject().put("__is_free__", true).put("volume", 7)
        repository().tryRefresh(1, 10.seconds).getOrThrow()
        // With the server stopped, the next read can only come from storage.
        server.stop()

        val cached = repository().responseFlow().first()!!
        assertTrue(cached.settings.isFreeUser)
        assertTrue(cached.rawBody!!.contains("\"volume\":7"))
    }

    @Test
    fun aFailedRefreshKeepsTheCachedResponseAfterEveryAllowedAttempt() = runBlocking {
        val repository = repository()
        val kept = repository.tryRefresh(1, 10.seconds).getOrThrow()
        server.stop()
        // The count is reset so only the failing refresh's attempts are counted.
        calls.set(0)

        val failed = repository.tryRefresh(3, 10.seconds)

        assertTrue((failed as Result.Failure).error is NetworkError.IOError)
        // Three attempts allowed, three calls made.
        assertEquals(3, calls.get())
        // The failure leaves the cached response in place.
        assertEquals(kept, repository.responseFlow().first())
        assertEquals(listOf("oracle", "refresh", "failed"), spiderSense.events.last().category)
    }

    @Test
    fun thePolicyLimitsAttemptsAndKeepsAFreshResponse() = runBlocking {
        // A one-hour cache lifetime and no retries.
        val noRetry = repository(policy = object : OracleResponseRepository.RefreshPolicy {
            override val cacheTtl = 1.hours
            override fun shouldRetry() = false
        })
        noRetry.tryRefresh(1, 10.seconds).getOrThrow()
        // The first answer is still fresh, so this refresh makes no call even though it allows
        // three attempts.
        noRetry.tryRefresh(3, 10.seconds).getOrThrow()
        assertEquals(1, calls.get())

        server.stop()
        calls.set(0)
        // The default policy retries, so a failing refresh uses all three attempts.
        assertTrue(repository().tryRefresh(3, 10.seconds) is Result.Failure)
        assertEquals(3, calls.get())
    }

    @Test
    fun requestsAreSignedWithTheAppKey() = runBlocking {
        backend.signingKey = "app-key"

        assertTrue(service("app-key").fetchSetup(0) is Result.Success)
        // A wrong key is refused with 401, both as the HTTP status and in the error body.
        val refused = (service("other-key").fetchSetup(0) as Result.Failure).error as NetworkError.HttpError
        assertEquals(401, refused.errorCode)
        assertEquals(401, refused.errorBody?.errorCode)
    }

    @Test
    fun anUnchangedSetupIsTakenFromTheKeptAnswer() = runBlocking {
        val service = service()
        val first = service.fetchSetup(0).getOrThrow()
        // Fetching an unchanged setup again gets 304 from the server and returns the kept answer.
        assertEquals(first, service.fetchSetup(0).getOrThrow())
        backend.settings = JSONObject().put("__is_baseline__", true)
        assertTrue(service.fetchSetup(0).getOrThrow().settings.isBaselineUser)
        // The network interceptor sees the raw status of each exchange, in order.
        assertEquals(listOf(200, 304, 200), codes)
    }

    @Test
    fun theOverrideStoreComesBeforeTheOverrideUrlWhichComesBeforeTheBaseUrl() = runBlocking {
        val store = overrideStore
        // With neither override, the config's base URL is used.
        assertEquals("https://base.invalid/", EndpointProviderImpl(TestOracleConfig(null), store).get())
        assertEquals("https://override/", EndpointProviderImpl(TestOracleConfig("https://override/"), store).get())
        store.setOverrideUrl("https://store/")
        // A stored override wins over the config's override URL.
        assertEquals("https://store/", EndpointProviderImpl(TestOracleConfig("https://override/"), store).get())
        // With logging off the store is not consulted, so the config's override applies.
        assertEquals("https://override/", EndpointProviderImpl(TestOracleConfig("https://override/", logging = false), store).get())
    }

    @Test
    fun theOldSetupPreferencesMoveIntoTheCache() = runBlocking {
        val old = """{"settings":{"__privacy_notice_version__":"5"},"me":{}}"""
        // An answer kept under the old preferences file and key.
        app.getSharedPreferences("Oracle", 0).edit().putString("Setup", old).commit()

        val cached = repository().responseFlow().first()!!

        assertEquals("5", cached.settings.privacyVersion)
        assertEquals(old, cached.rawBody)
        // After the move, the old key is removed.
        assertFalse(app.getSharedPreferences("Oracle", 0).contains("Setup"))
    }

    @Test
    fun aGiftCodeIsRedeemedOnceAndTheUserCanBeDeleted() = runBlocking {
        backend.giftCodes["GIFT-1"] = "premium"
        val service = service()
        val repository = repository(service)

        // Redeeming also refreshes the cached user, which then holds the premium subscription.
        assertEquals("Gift code redeemed", OracleSecretMenu.redeem(app, service, repository, "GIFT-1"))
        assertEquals(listOf("premium"), repository.responseFlow().first()!!.me.activeSubscriptions.map { it.id })
        // Redeeming the same code again returns the text of redeem_gift_code_error_821, while an
        // unknown code returns redeem_gift_code_error_820.
        assertEquals(app.getString(StringIds.redeem_gift_code_error_821), OracleSecretMenu.redeem(app, service, repository, "GIFT-1"))
        assertEquals(app.getString(StringIds.redeem_gift_code_error_820), OracleSecretMenu.redeem(app, service, repository, "GIFT-2"))

        // After the user is deleted, a refresh returns no subscriptions.
        assertTrue(service.deleteSecretUser() is Result.Success)
        repository.tryRefresh(1, 10.seconds).getOrThrow()
        assertEquals(emptyList<Any>(), repository.responseFlow().first()!!.me.activeSubscriptions)
    }
}
