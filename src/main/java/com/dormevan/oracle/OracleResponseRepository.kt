/*
 * Defines the store of oracle responses. It offers a flow of the latest response, which may be
 * null, and a suspending refresh with a retry count and timeout that returns either a network
 * error or a response. The companion builds the implementation with its own HTTP client and the
 * given RefreshPolicy. When a secret menu is given, it also registers the oracle and experiments
 * menus against the new instance.
 */
package com.dormevan.oracle

import android.content.Context
import com.dormevan.core.functional.Result
import com.dormevan.core.library.SingletonHolder
import com.dormevan.experiments.ExperimentsUseCaseImpl
import com.dormevan.experiments.repository.ExperimentsRepository
import com.dormevan.experiments.secretmenu.ExperimentsSecretMenu
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.impl.OracleClientFactory
import com.dormevan.oracle.impl.OracleResponseRepositoryImpl
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.oracle.secretmenu.OracleSecretMenu
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSenseApi
import kotlinx.coroutines.flow.Flow
import kotlin.time.Duration

interface OracleResponseRepository {

    fun responseFlow(): Flow<OracleResponse?>

    /**
     * Unlike OracleService.executeCall, settingsVersion defaults to 0 here rather than null.
     */
    suspend fun tryRefresh(
        numRetries: Int,
        timeout: Duration,
        settingsVersion: Int? = 0
    ): Result<NetworkError<ErrorResponse>, OracleResponse>

    /**
     * Every member has a default, a zero cache TTL and both checks returning true, so an empty
     * object such as the one create uses by default implements it.
     */
    interface RefreshPolicy {
        val cacheTtl: Duration
            get() = Duration.ZERO

        fun shouldRetry(): Boolean = true

        fun shouldRefresh(): Boolean = true
    }

    interface ResponseHandler {
        suspend fun handle(response: Result<NetworkError<ErrorResponse>, OracleResponse>)
    }

    companion object : SingletonHolder<OracleResponseRepository>() {
        fun create(
            context: Context,
            oracleService: OracleService,
            spiderSense: SpiderSenseApi,
            secretMenu: SecretMenu?,
            config: RefreshPolicy = object : RefreshPolicy {}
        ): OracleResponseRepository = getOrCreate {
            // This client gets the sandbox flag as its debug setting, the same inputs
            // OracleService uses for its own oracle client.
            val httpClient = OracleClientFactory.create(
                context = context,
                spiderSense = spiderSense,
                debug = oracleService.config.isSandbox
            )

            OracleResponseRepositoryImpl(
                oracleService = oracleService,
                client = httpClient,
                spiderSense = spiderSense,
                secretMenu = secretMenu,
                config = config
            ).also {
                // The oracle menu is registered before the experiments menu. Both need the
                // just-built instance, which is why they run inside also.
                if (secretMenu != null) {
                    OracleSecretMenu.register(
                        secretMenu = secretMenu,
                        context = context,
                        service = oracleService,
                        oracle = it
                    )
                }
                if (secretMenu != null) {
                    // The experiments use case pairs the new OracleResponseRepositoryImpl with the
                    // OracleService that was passed in.
                    ExperimentsSecretMenu.register(
                        secretMenu = secretMenu,
                        context = context,
                        service = oracleService,
                        experimentsUseCase = ExperimentsUseCaseImpl(
                            oracleResponseStore = it,
                            oracleService = oracleService
                        ),
                        experimentsRepository = ExperimentsRepository.getInstance(context)
                    )
                }
            }
        }
    }
}
