package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.RemoteConfigBackend
import server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class FirebaseRemoteConfigTest {
    private lateinit var server: ReplacementServer
    private val config = FirebaseRemoteConfig.getInstance()

    @Before
    fun startServer() {
        server = ReplacementServer.start()
        RemoteConfigBackend.install(server)
        System.setProperty(FirebaseRemoteConfig.SERVER_URL_PROPERTY, RemoteConfigBackend.url(server))
    }

    @After
    fun stopServer() {
        server.stop()
        System.clearProperty(FirebaseRemoteConfig.SERVER_URL_PROPERTY)
        RemoteConfigBackend.values.clear()
    }

    @Test
    fun fetchedValuesTakeEffectOnActivate() {
        RemoteConfigBackend.publish("app_configuration", "{\"v\":2}")
        RemoteConfigBackend.publish("ad_unit_banner_remote_config", "true")

        assertTrue(await(config.fetch()).isSuccessful)
        assertEquals("", config.getString("no_such_key"))
        assertTrue(await(config.activate()).result!!)

        assertEquals("{\"v\":2}", config.getString("app_configuration"))
        assertTrue(config.getBoolean("ad_unit_banner_remote_config"))
        assertFalse(config.getBoolean("app_configuration"))
        assertFalse(await(config.activate()).result!!)
        assertEquals(listOf("GET /remoteconfig/"), server.requests)
    }

    @Test
    fun failedFetchKeepsTheActiveValues() {
        RemoteConfigBackend.publish("advertiser_config", "a")
        await(config.fetch())
        await(config.activate())
        server.stop()
        RemoteConfigBackend.publish("advertiser_config", "b")

        assertFalse(await(config.fetch()).isSuccessful)
        assertFalse(await(config.activate()).result!!)
        assertEquals("a", config.getString("advertiser_config"))
    }

    /** Waits for a task that runs off the main thread (its listeners would need the main looper). */
    private fun <T> await(task: Task<T>): Task<T> {
        val end = System.currentTimeMillis() + 5000
        while (!task.isComplete && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue("task did not complete", task.isComplete)
        return task
    }
}
