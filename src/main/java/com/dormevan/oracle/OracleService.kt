/*
 * Builds and describes the oracle service, which runs typed JSON requests and returns either a
 * typed network error or a typed result. The companion wires one OracleServiceClient from the
 * given config. It uses a signed OkHttp client carrying logging and sesame interceptors, a
 * separate oracle client, and a request executor. It also uses an endpoint provider backed by the
 * backend override datastore, and a request router whose cache and parser share one Json instance.
 * OracleConfig and its FeatureFlags supply the flags that choose logging levels, sandbox logging
 * and which URL requests go to.
 */
package com.dormevan.oracle

import android.content.Context
import com.dormevan.concierge.Concierge
import com.dormevan.core.functional.Result
import com.dormevan.core.library.SingletonHolder
import com.dormevan.core.logging.TaggedLogger
import com.dormevan.install.InstallManager
import com.dormevan.networking.NetworkError
import com.dormevan.networking.sesame.SesameConfig
import com.dormevan.networking.sesame.SesameInterceptorFactory
import com.dormevan.oracle.impl.OkHttpTransport
import com.dormevan.oracle.impl.OracleCache
import com.dormevan.oracle.impl.OracleClientFactory
import com.dormevan.oracle.impl.OracleRequestRouter
import com.dormevan.oracle.impl.OracleResponseParser
import com.dormevan.oracle.impl.OracleServiceClient
import com.dormevan.oracle.impl.RecentTasksChecker
import com.dormevan.oracle.impl.createRequestExecutor
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.security.appsecrets.SecretDecryptor
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.spidersense.SpiderSenseApi
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

interface OracleService {

    val config: OracleConfig

    suspend fun <B, R, E> executeCall(
        request: OracleRequest<B>,
        bodySerializer: JsonSerializer<B>,
        successfulResponseSerializer: JsonSerializer<R>,
        errorResponseSerializer: JsonSerializer<E>,
        settingsVersion: Int? = null
    ): Result<NetworkError<E>, R>

    companion object : SingletonHolder<OracleService>() {
        fun create(
            config: OracleConfig,
            context: Context,
            installManager: InstallManager,
            concierge: Concierge,
            spiderSense: SpiderSenseApi,
            okHttpClient: OkHttpClient
        ): OracleService = getOrCreate {
            val logger = TaggedLogger(config.isDebug, "Oracle")

            // The key is decrypted once, from config.appKey, when this object is built.
            val sesame = SesameInterceptorFactory.create(object : SesameConfig {
                override val key: String = SecretDecryptor.createDecryptor().decrypt(config.appKey)
            })

            // Logging is added before sesame, so it logs each request before the sesame
            // interceptor handles it, and the response after.
            val signedHttpClient = okHttpClient.newBuilder()
                .addInterceptor(HttpLoggingInterceptor().apply {
                    level = if (config.isDebug) HttpLoggingInterceptor.Level.BODY else HttpLoggingInterceptor.Level.NONE
                })
                .addInterceptor(sesame.createInterceptor())
                .build()
            // A second client, with the sandbox flag as debug, goes to the executor and the
            // router, not the signed client.
            val oracleClient = OracleClientFactory.create(
                context = context,
                spiderSense = spiderSense,
                debug = config.isSandbox
            )

            val requestExecutor = createRequestExecutor(
                context = context,
                config = config,
                concierge = concierge,
                installManager = installManager,
                oracleClient = oracleClient,
                checkTasks = RecentTasksChecker(context)
            )
            // Shared by cache and parser; unknown JSON keys are skipped instead of failing
            // decoding.
            val json = Json(builderAction = {
                ignoreUnknownKeys = true
            })
            // The signed client is given both to the service client and to the cache's transport,
            // so cache fetches pass through the same interceptors.
            OracleServiceClient(
                config = config,
                endpointProvider = EndpointProviderImpl(
                    config,
                    OracleBackendOverride.getInstance(context = context),
                ),
                requestExecutor = requestExecutor,
                okHttpClient = signedHttpClient,
                spiderSense = spiderSense,
                requestRouter = OracleRequestRouter(
                    oracleClient = oracleClient,
                    oracleCache = OracleCache(
                        transport = OkHttpTransport(signedHttpClient),
                        logger = logger,
                        spiderSense = spiderSense,
                        enableSpiderSenseLogging = config.isSandbox,
                        json = json
                    ),
                    responseParser = OracleResponseParser(
                        spiderSense = spiderSense,
                        enableSpiderSenseLogging = config.isSandbox,
                        json = json
                    ),
                    logger = logger
                ),
                logger = logger
            )
        }
    }

    enum class Environment {
        DEVELOPMENT,
        PRODUCTION
    }

    /**
     * Supplied by the caller. isSandbox, not isDebug, selects debug mode for the oracle clients
     * and SpiderSense logging, while isDebug sets HTTP logging and the logger.
     */
    interface OracleConfig {

        val isDebug: Boolean
        val baseUrl: String
        val appKey: String
        val appVersion: String
        val environment: Environment
        /**
         * When non-null, EndpointProviderImpl uses it instead of baseUrl.
         */
        val overrideUrl: String?
        val featureFlags: FeatureFlags
            get() = object : FeatureFlags {}
        val isSandbox: Boolean

        /**
         * Every flag defaults to true and extraHeaders to empty, and the default featureFlags
         * getter builds a new such object on each read.
         */
        interface FeatureFlags {
            /**
             * When true, EndpointProviderImpl checks the backend override datastore before the
             * configured URLs.
             */
            val isLoggingEnabled: Boolean
                get() = true

            val isCachingEnabled: Boolean
                get() = true

            val isRetryEnabled: Boolean
                get() = true

            val isStrictMode: Boolean
                get() = true

            val isTelemetryEnabled: Boolean
                get() = true

            val extraHeaders: Map<String, String>
                get() = emptyMap()
        }
    }
}
