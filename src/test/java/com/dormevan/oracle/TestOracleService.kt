/*
 * Builds an Oracle service for tests, wired like the app's own but aimed at a given backend URL.
 * TestOracleConfig supplies fixed settings with the override URL as the real target, and
 * reportedInstall stands in for an install that was already sent. testOracleService joins them:
 * one OkHttp client gets the signing interceptor and serves both the service and the cache's
 * transport, while a separate client from OracleClientFactory feeds the request executor and the
 * router.
 */
package com.dormevan.oracle

import android.content.Context
import com.dormevan.FixedConcierge
import com.dormevan.core.functional.Result
import com.dormevan.core.logging.TaggedLogger
import com.dormevan.install.InstallEventData
import com.dormevan.install.InstallManager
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
import com.dormevan.spidersense.SpiderSenseApi
import kotlinx.serialization.json.Json
import okhttp3.OkHttpClient

/** An Oracle configuration for tests; its base URL is never reached. */
class TestOracleConfig(
    override val overrideUrl: String?,
    override val appKey: String = "",
    logging: Boolean = true,
) : OracleService.OracleConfig {
    override val isDebug = false
    /**
     * A host under the reserved .invalid name, which never resolves, so a request that ignored
     * overrideUrl would fail rather than reach a real server.
     */
    override val baseUrl = "https://base.invalid/"
    override val appVersion = "1.0"
    override val environment = OracleService.Environment.PRODUCTION
    override val isSandbox = true
    override val featureFlags = object : OracleService.OracleConfig.FeatureFlags {
        override val isLoggingEnabled = logging
    }
}

/** An install manager whose install was already reported. */
val reportedInstall = object : InstallManager {
    // Always returns a Failure, so an install event is never produced for the executor to send.
    override suspend fun install(): Result<Throwable, InstallEventData> = Result.Failure(IllegalStateException("reported"))
}

/**
 * The service as OracleService.create builds it, for the backend at [url], signing with [key] as
 * it is, through a client built from [http].
 */
fun testOracleService(
    context: Context,
    url: String,
    spiderSense: SpiderSenseApi,
    key: String = "key",
    overrideStore: OracleBackendOverride = OracleBackendOverride(context),
    http: OkHttpClient.Builder = OkHttpClient.Builder(),
): OracleService {
    val config = TestOracleConfig(url)
    val logger = TaggedLogger(false, "test")
    // The builder passed in is changed in place: the signing interceptor is added to it before
    // build, so reusing the same builder adds the interceptor again.
    val signing = http
        .addInterceptor(SesameInterceptorFactory.create(object : SesameConfig { override val key = key }).createInterceptor())
        .build()
    // A second, unsigned client built in debug mode; it goes to the executor and the router, not
    // to the signed transport.
    val client = OracleClientFactory.create(context, spiderSense, debug = true)
    // ignoreUnknownKeys lets the cache and the parser accept fields the models don't declare; both
    // share this one instance.
    val json = Json { ignoreUnknownKeys = true }
    return OracleServiceClient(
        config, EndpointProviderImpl(config, overrideStore),
        createRequestExecutor(context, config, FixedConcierge("user"), reportedInstall, client, RecentTasksChecker(context)),
        signing, spiderSense,
        OracleRequestRouter(
            client,
            OracleCache(OkHttpTransport(signing), logger, spiderSense, true, json),
            OracleResponseParser(spiderSense, true, json),
            logger,
        ),
        logger,
    )
}
