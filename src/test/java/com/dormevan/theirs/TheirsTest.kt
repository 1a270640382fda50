/*
 * Starts TheirsImpl twice on a shared install-referrer repository backed by a JSON DataStore file,
 * with all coroutines on the test scheduler. The provider factory counts fetches, so the test can
 * check that the second start reuses the saved referrer instead of fetching again. The analytics
 * factory throws if called, since analytics is disabled.
 */
package com.dormevan.theirs

import androidx.datastore.core.DataStoreFactory
import com.dormevan.FixedConcierge
import com.dormevan.core.functional.Result
import com.dormevan.serialization.json.JsonDataStoreSerializer
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.theirs.installreferrer.InstallReferrer
import com.dormevan.theirs.installreferrer.InstallReferrerRepository
import com.dormevan.theirs.providerInstaller.SecurityProviderInstaller
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.advanceUntilIdle
import kotlinx.coroutines.test.runTest
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TheirsTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun theInstallReferrerIsFetchedOnceAndKept() = runTest {
        val store = DataStoreFactory.create(
            JsonDataStoreSerializer(JsonSerializer(InstallReferrer.serializer(), Json { encodeDefaults = true; ignoreUnknownKeys = true })),
            scope = CoroutineScope(StandardTestDispatcher(testScheduler)),
        ) { File(app.filesDir, "install_referrer_data") }
        val repository = InstallReferrerRepository(store)
        val referrer = InstallReferrer("utm_source=ad", 100, 200)
        var fetches = 0
        val config = object : Theirs.TheirsConfig {
            override val isInstallReferrerEnabled = true
            override val isAnalyticsEnabled = false
        }
        // Each start builds a new TheirsImpl with the same config, repository and dispatcher.
        fun start() = TheirsImpl(
            config, app, FixedConcierge("user"), null,
            { object : InstallReferrerProvider { override suspend fun fetch() = referrer.also { fetches++ } } },
            repository, { error("analytics is off") },
            object : SecurityProviderInstaller { override suspend fun install(context: android.content.Context) = Result.Success(Unit) },
            StandardTestDispatcher(testScheduler),
        )

        val first = start()
        // Lets the first start's fetch and save finish before the second start, so the second one
        // finds the stored referrer.
        advanceUntilIdle()
        start()
        advanceUntilIdle()
        // There is one fetch across the two starts, and the repository holds the fetched value.
        assertEquals(1, fetches)
        assertEquals(referrer, repository.load())
        // Analytics is disabled, so the instance exposes none.
        assertNull(first.analytics)
    }
}
