/*
 * Turns a generic OracleRequest into an OkHttp request. The base URL is read fresh and the
 * endpoint and query parameters are resolved against it; then the body is serialized and the
 * headers set. The executor adds identity headers, and the router sends, parses and reports. An
 * unreadable URL ends the call early with an UnknownError, and nothing is sent.
 */
package com.dormevan.oracle.impl

import com.dormevan.core.functional.Result
import com.dormevan.core.logging.Logger
import com.dormevan.core.logging.debug
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.EndpointProvider
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/**
 * The [OracleService]: builds the HTTP request of an [OracleRequest] against the backend URL of
 * [endpointProvider] (the request's endpoint is relative to it), has [requestExecutor] add who
 * asks, and sends it through [requestRouter], whose transport is the signing client that is also
 * given here as [okHttpClient]. A backend URL that can't be read is reported to [spiderSense].
 */
internal class OracleServiceClient(
    override val config: OracleService.OracleConfig,
    private val endpointProvider: EndpointProvider,
    private val requestExecutor: RequestExecutor,
    @Suppress("UNUSED_PARAMETER") okHttpClient: OkHttpClient,
    private val spiderSense: SpiderSenseApi,
    private val requestRouter: OracleRequestRouter,
    private val logger: Logger,
) : OracleService {

    override suspend fun <B, R, E> executeCall(
        request: OracleRequest<B>,
        bodySerializer: JsonSerializer<B>,
        successfulResponseSerializer: JsonSerializer<R>,
        errorResponseSerializer: JsonSerializer<E>,
        settingsVersion: Int?,
    ): Result<NetworkError<E>, R> {
        // Read on every call, so a changed base URL applies to the next request.
        val baseUrl = endpointProvider.get()
        // Resolution follows relative-reference rules: with a base path of /api/ the endpoint
        // v2/users/me becomes /api/v2/users/me, but a base path of /api without the trailing slash
        // gives /v2/users/me; a base that does not parse yields null and takes the failure branch.
        val url = baseUrl.toHttpUrlOrNull()?.resolve(request.endpoint)?.newBuilder()
            ?.apply { request.queryParameters.forEach { (name, value) -> addQueryParameter(name, value) } }
            ?.build()
            ?: return IllegalArgumentException("No URL for '${request.endpoint}' at '$baseUrl'").let {
                logger.debug { it.message.orEmpty() }
                spiderSense.addLogger(DebugEvent(listOf("oracle", "url"), DebugEvent.Severity.ERROR, it.message))
                Result.Failure(NetworkError.UnknownError(it))
            }
        val body = request.body?.let { bodySerializer.serialize(it).toRequestBody(JSON) }
        // POST and PUT without a body get the shared empty JSON body, since OkHttp refuses those
        // methods with a null body; other methods keep a null body unless the request supplies
        // one.
        val httpRequest = Request.Builder()
            .url(url)
            .method(request.method.name, body ?: EMPTY_BODY.takeIf { request.method.needsBody() })
            .apply { request.headers.forEach { (name, value) -> header(name, value) } }
            .build()
        // Identity headers are added after the request's own headers, so in the executor built by
        // createRequestExecutor their header() calls replace any same-named header.
        return requestRouter.route(
            requestExecutor.prepare(httpRequest, settingsVersion),
            successfulResponseSerializer,
            errorResponseSerializer,
        )
    }

    private fun OracleHttpRequestMethod.needsBody() =
        this == OracleHttpRequestMethod.POST || this == OracleHttpRequestMethod.PUT

    private companion object {
        val JSON = "application/json; charset=utf-8".toMediaType()
        val EMPTY_BODY: RequestBody = ByteArray(0).toRequestBody(JSON)
    }
}
