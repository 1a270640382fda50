package com.dormevan.oracle.impl

import androidx.datastore.core.DataStoreFactory
import com.dormevan.core.functional.Result
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.serialization.json.JsonDataStoreSerializer
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import java.io.File
import java.util.concurrent.TimeoutException
import kotlin.time.Duration
import kotlin.time.TimeMark
import kotlin.time.TimeSource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull

/**
 * The [OracleResponseRepository]: the last response of the backend, kept in a DataStore file of the
 * app (`oracle_response.json`, filled from the old "Oracle"/"Setup" preferences the first time),
 * and refreshed from the backend through [oracleService].
 *
 * A refresh asks the backend up to numRetries times (while the policy's shouldRetry() allows),
 * each attempt bounded by its timeout; a success replaces the kept response, a failure leaves it.
 * No request is made while the kept response is younger than the policy's cacheTtl, nor at all
 * when the policy's shouldRefresh() says no and a response is kept.
 *
 * @param storeScope the scope of the file's DataStore; the file is released when it ends.
 */
internal class OracleResponseRepositoryImpl(
    private val oracleService: OracleService,
    client: OracleClient,
    private val spiderSense: SpiderSenseApi,
    @Suppress("UNUSED_PARAMETER") secretMenu: SecretMenu?,
    private val config: OracleResponseRepository.RefreshPolicy,
    storeScope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
) : OracleResponseRepository {
    private val serializer = OracleResponseSerializer()

    private val store = DataStoreFactory.create(
        serializer = JsonDataStoreSerializer(serializer),
        migrations = listOf(KVStorageSetupCacheMigration(client.context, serializer)),
        scope = storeScope,
        produceFile = { File(client.context.filesDir, STORE_FILE) },
    )

    @Volatile
    private var refreshedAt: TimeMark? = null

    override fun responseFlow(): Flow<OracleResponse?> = store.data

    override suspend fun tryRefresh(
        numRetries: Int,
        timeout: Duration,
        settingsVersion: Int?,
    ): Result<NetworkError<ErrorResponse>, OracleResponse> {
        val kept = store.data.first()
        val fresh = refreshedAt?.let { it.elapsedNow() < config.cacheTtl } == true
        if (kept != null && (fresh || !config.shouldRefresh())) return Result.Success(kept)

        var attempts = 0
        var result: Result<NetworkError<ErrorResponse>, OracleResponse>
        do {
            attempts++
            result = withTimeoutOrNull(timeout) { oracleService.fetchSetup(settingsVersion) }
                ?: Result.Failure(NetworkError.Timeout(TimeoutException("No answer within $timeout")))
        } while (result is Result.Failure && attempts < numRetries && config.shouldRetry())

        when (result) {
            is Result.Success -> {
                val response = result.value
                store.updateData { response }
                refreshedAt = TimeSource.Monotonic.markNow()
            }
            is Result.Failure -> spiderSense.addLogger(
                DebugEvent(
                    category = listOf("oracle", "refresh", "failed"),
                    severity = DebugEvent.Severity.WARNING,
                    description = result.error.toString(),
                    info = ErrorInfo().putInt("attempts", attempts),
                )
            )
        }
        return result
    }

    private companion object {
        const val STORE_FILE = "oracle_response.json"
    }
}
