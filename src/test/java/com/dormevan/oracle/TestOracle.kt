package com.dormevan.oracle

import android.content.Context
import com.dormevan.RecordingSpiderSense
import com.dormevan.core.functional.getOrThrow
import com.dormevan.oracle.impl.OracleClientFactory
import com.dormevan.oracle.impl.OracleResponseRepositoryImpl
import com.dormevan.spidersense.SpiderSenseApi
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import server.OracleBackend
import server.ReplacementServer

/**
 * The replacement server with the Oracle backend's routes, and the app's Oracle service and
 * response repository over it; [stop] it after the test.
 */
class TestOracle(context: Context, spiderSense: SpiderSenseApi = RecordingSpiderSense()) {
    val server: ReplacementServer = ReplacementServer.start()
    val backend: OracleBackend.Backend = OracleBackend.install(server)
    val service: OracleService = testOracleService(context, OracleBackend.url(server), spiderSense)
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    val repository: OracleResponseRepository = OracleResponseRepositoryImpl(
        service, OracleClientFactory.create(context, spiderSense, true), spiderSense, null,
        object : OracleResponseRepository.RefreshPolicy {}, scope,
    )

    /** The app's user as the backend keeps it. */
    val user: JSONObject get() = backend.user("user-backup_persistent_id")

    fun refresh() = runBlocking { repository.tryRefresh(1, 10.seconds).getOrThrow() }

    fun stop() {
        scope.cancel()
        server.stop()
    }
}
