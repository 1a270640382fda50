/*
 * Runs the public SpiderSenseApi end to end on Robolectric against a local replacement backend.
 * The backend serves sampling settings, and events logged through the API are stored, filtered by
 * those rules and uploaded. The test polls for up to ten seconds, first for a packet and then for
 * the local event table to empty.
 */
package com.dormevan.spidersense

import com.dormevan.spidersense.data.storageManager.internal.CompleteDebugEventDatabase
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.withPrefixCategory
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import server.ReplacementServer
import server.SpiderSenseBackend

@RunWith(RobolectricTestRunner::class)
class SpiderSenseTest {
    private val server = ReplacementServer.start()
    private val collector = SpiderSenseBackend.install(server)

    @After
    fun stop() = server.stop()

    @Test
    fun eventsAreStoredSampledByTheFetchedSettingsAndUploaded() {
        // The settings have a 0.2 interval, a categories rule rejecting noisy, and a standard rule
        // accepting the rest.
        collector.settings["app-1"] = """{"send_next_batch_interval": 0.2, "rules": [
            {"type": "categories", "value": [{"name": "noisy", "value": false}]},
            {"type": "standard", "value": true}]}"""
        val context = RuntimeEnvironment.getApplication()
        val spiderSense = SpiderSenseApi.create(
            object : SpiderSenseApi.SpiderSenseConfig {
                override val isEnabled = false
                override val appId = "app-1"
                override val baseUrl = server.url
                override val samplingCheck: suspend () -> Boolean = { false }
            },
            context,
            OkHttpClient(),
        )

        // withPrefixCategory puts feature before the event's own category, as the body check below
        // expects.
        spiderSense.withPrefixCategory("feature").addLogger(DebugEvent(listOf("kept")))
        log(spiderSense, listOf("noisy", "event"))

        // Opens the event database from the same context to watch the stored event count.
        val dao = CompleteDebugEventDatabase.buildDatabase(context).eventDao()
        val deadline = System.currentTimeMillis() + 10_000
        while (collector.packets.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)

        // Exactly one packet is expected, holding the kept event and none of the noisy one.
        val packet = collector.packets.single()
        assertEquals("app-1", packet.appId)
        assertFalse(packet.shouldSample)
        assertTrue(packet.body, packet.body.contains("\"categories\":[\"feature\",\"kept\"]"))
        assertFalse(packet.body.contains("noisy"))
        // The settings were fetched through the setup endpoint, with some user id in the query.
        assertTrue(server.requests.any { it.startsWith("GET /v1/public/setup/app-1?user_id=") })
        // After the upload, waits on the same deadline until the stored events have been deleted.
        while (runBlocking { dao.count() } > 0 && System.currentTimeMillis() < deadline) Thread.sleep(50)
        assertEquals(0L, runBlocking { dao.count() })
    }
}
