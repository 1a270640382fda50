/*
 * Exercises the legal module against a replacement Oracle server. The backend's settings carry the
 * current terms and privacy versions, and the per-user record carries what the user last accepted.
 * A refresh of the Oracle response repository makes both visible to Legal. The tests check pending
 * and seen updates, the acceptance screen, how refusals and network failures map to errors, and
 * how stored tracker choices are applied. The shared coroutine scope and the server are torn down
 * after every test.
 */
package com.dormevan.legal

import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.brivirel.myclockfref.R
import com.dormevan.RecordingSpiderSense
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrThrow
import com.dormevan.click
import com.dormevan.forget
import com.dormevan.idleUntil
import com.dormevan.legal.model.LegalError
import com.dormevan.legal.privacy.Tracker
import com.dormevan.legal.privacy.internal.TrackerRegistryImpl
import com.dormevan.legal.privacy.internal.TrackerRepository
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.impl.OracleClientFactory
import com.dormevan.oracle.impl.OracleResponseRepositoryImpl
import com.dormevan.oracle.testOracleService
import com.dormevan.texts
import com.dormevan.uicomponent.legal.LegalUpdateScreen
import java.io.IOException
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.OracleBackend
import server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class LegalTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = ReplacementServer.start()
    /**
     * Every test starts with terms version 2 and privacy version 5 unless it replaces the
     * settings.
     */
    private val backend = OracleBackend.install(server).apply {
        settings = JSONObject().put("__terms_of_service_version__", "2").put("__terms_of_service_url__", "https://tos.example/2")
            .put("__privacy_notice_version__", "5").put("__privacy_notice_url__", "https://pn.example/5")
    }
    /**
     * A getter, so each use looks up the backend's current record for this user id.
     */
    private val user get() = backend.user("user-backup_persistent_id")
    private val spiderSense = RecordingSpiderSense()
    /**
     * Runs the repository's background work; SupervisorJob keeps one failed child from cancelling
     * the others, and stop cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    @Volatile
    private var offline = false

    private val service: OracleService = testOracleService(
        app, OracleBackend.url(server), spiderSense,
        http = OkHttpClient.Builder().addInterceptor { chain ->
            if (offline && chain.request().method == "GET") throw IOException("offline")
            // While offline is set, only GET requests fail with an IOException; POSTs still reach
            // the server.
            chain.proceed(chain.request())
        },
    )
    private val repository: OracleResponseRepository = OracleResponseRepositoryImpl(
        service, OracleClientFactory.create(app, spiderSense, true), spiderSense, null,
        object : OracleResponseRepository.RefreshPolicy {}, scope,
    )

    /**
     * Builds Legal over this test's repository and service, with the last two dependencies left
     * null.
     */
    private fun legal(): Legal = LegalImpl.getInstance(app, repository, service, spiderSense, null, null)

    @After
    fun stop() {
        scope.cancel()
        server.stop()
    }

    @Test
    fun updateScreenShowsPendingTermsAndContinueAcceptsThem() {
        // Terms are accepted at version 1 against the backend's 2, and privacy is acknowledged at
        // the current 5, so only the terms are pending.
        user.put("terms_of_service", JSONObject().put("last_accepted_version", "1"))
            .put("privacy_notice", JSONObject().put("last_acknowledged_version", "5"))
        runBlocking { repository.tryRefresh(1, 10.seconds).getOrThrow() }
        // forget is called on Legal before create, so the screen gets an instance built on this
        // test's repository.
        val legal = Legal.also { it.forget() }.create(app, repository, service, spiderSense, null, null)
        var dismissed = false
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent {
            LegalUpdateScreen(iconRes = R.drawable.legal_visual, isInitialAcceptance = false, legal = legal) { dismissed = true }
        }

        // Waits until the screen renders the terms-updated message before pressing Continue.
        idleUntil { activity.texts().any { it.startsWith("We have updated our Terms of Service.") } }
        activity.click("Continue")
        // Done when the screen has dismissed itself, the acceptance has been posted, and the last
        // request is the follow-up fetch of the user.
        idleUntil { dismissed && "POST /oracle/v2/users/legal" in server.requests && server.requests.last() == "GET /oracle/v2/users/me" }

        runBlocking {
            // hasSeenLegalUpdates is called from a suspending context, so the polled condition
            // runs its own runBlocking inside the outer one.
            idleUntil { runBlocking { !legal.hasSeenLegalUpdates() } }
            assertFalse(legal.hasPendingLegalUpdates())
        }
        assertEquals("2", user.getJSONObject("terms_of_service").getString("last_accepted_version"))
    }

    @Test
    fun documentsArePendingWhileTheUsersVersionDiffers() = runBlocking {
        val legal = legal()
        // With empty settings no document has a version, so the test expects nothing seen, nothing
        // pending and no EEA user.
        backend.settings = JSONObject()
        repository.tryRefresh(1, 10.seconds).getOrThrow()
        assertFalse(legal.hasSeenLegalUpdates() || legal.hasPendingLegalUpdates() || legal.isUserInEea())

        backend.settings = JSONObject().put("__terms_of_service_version__", "2").put("__privacy_notice_version__", "5")
            .put("__terms_of_service_effective_date__", "2024-03-01T12:00:00+02:00")
        user.put("terms_of_service", JSONObject().put("last_accepted_version", "2"))
            .put("privacy_notice", JSONObject().put("last_acknowledged_version", "4").put("required_consents", JSONArray().put("privacy_notice")))
        // Terms now match at 2, while privacy, acknowledged at 4, lags the backend's 5, so an
        // update is pending but none counts as seen.
        repository.tryRefresh(1, 10.seconds).getOrThrow()
        assertFalse(legal.hasSeenLegalUpdates())
        assertTrue(legal.hasPendingLegalUpdates())
        assertTrue(legal.isUserInEea())
        // The effective date of 12:00 at +02:00 is converted to UTC, giving 10:00.
        assertEquals("2024-03-01T10:00", legal.getConsent().effectiveDateUTC.toString())
    }

    @Test
    fun aRefusedAcceptanceIsAServerErrorAndAnUnsavedOneAPersistenceError() = runBlocking {
        val legal = legal()
        repository.tryRefresh(1, 10.seconds).getOrThrow()
        // With a different signing key, the backend refuses the signed request.
        backend.signingKey = "another key"
        val refused = legal.fetchPrivacyPolicy()
        // Both the HTTP status and the error body's code are 401. The refusal is reported to
        // spiderSense under legal/acceptance/failed, and nothing is stored for the user.
        assertEquals(Result.Failure(LegalError.Server(401, 401, "The request is not signed with the app's key")), refused)
        assertEquals(listOf("legal", "acceptance", "failed"), spiderSense.events.last().category)
        assertFalse(user.has("terms_of_service"))

        backend.signingKey = null
        // With the key restored, only GETs fail. The backend's user record still changes, yet the
        // call reports a persistence error and updates stay pending.
        offline = true
        assertEquals(Result.Failure(LegalError.PersistenceError), legal.fetchTermsOfService())
        assertEquals("5", user.getJSONObject("privacy_notice").getString("last_acknowledged_version"))
        assertTrue(legal.hasPendingLegalUpdates())
    }

    @Test
    fun storedChoicesEnableTrackersByNameThenByCategory() = runBlocking {
        // Stored choices: the ANALYTICS category is on, the tracker named ads_sdk is off, and
        // preferences are requested.
        app.getSharedPreferences(TrackerRepository.PREFERENCES_NAME, 0).edit()
            .putBoolean("category.ANALYTICS", true).putBoolean("tracker.ads_sdk", false).putBoolean("request_preferences", true).commit()
        // preferenceThreshold 2 is compared with the stored preference_count in the last step.
        val registry = TrackerRegistryImpl(TrackerRepository(app)).apply { preferenceThreshold = 2 }
        fun tracker(name: String, category: Tracker.Category) = object : Tracker {
            override val name = name
            override val category = category
            override var enabled = true
        }
        val analytics = tracker("stats", Tracker.Category.ANALYTICS)
        val named = tracker("ads_sdk", Tracker.Category.ANALYTICS)
        val profiling = tracker("profiler", Tracker.Category.PROFILING)
        // Before any tracker registers, no request is reported even though request_preferences is
        // stored.
        assertFalse(registry.getShouldRequestPreferences())
        listOf(analytics, named, profiling).forEach { registry.registerTracker(it) }
        // stats follows its ANALYTICS category, and ads_sdk's own off choice overrides that
        // category. profiler has no stored choice and ends disabled.
        assertEquals(listOf(true, false, false), listOf(analytics.enabled, named.enabled, profiling.enabled))

        // With no count stored, preferences should be requested; once preference_count reaches the
        // threshold of 2, they no longer are.
        assertTrue(registry.getShouldRequestPreferences())
        app.getSharedPreferences(TrackerRepository.PREFERENCES_NAME, 0).edit().putInt("preference_count", 2).commit()
        assertFalse(registry.getShouldRequestPreferences())
    }
}
