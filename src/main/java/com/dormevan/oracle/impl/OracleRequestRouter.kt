/*
 * Routes one prepared request. The cache-aware send gives either a transport failure or a raw
 * answer, and the parser turns a raw answer into the typed value or a NetworkError. The outcome is
 * then logged and reported, and handed back unchanged.
 */
package com.dormevan.oracle.impl

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.flatMap
import com.dormevan.core.logging.Logger
import com.dormevan.core.logging.debug
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.networking.NetworkError
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.spidersense.logger.DebugEvent
import okhttp3.Request

/**
 * Takes a ready request to the backend through [oracleCache], has [responseParser] read the answer
 * and reports the outcome through [oracleClient].
 */
internal class OracleRequestRouter(
    private val oracleClient: OracleClient,
    private val oracleCache: OracleCache,
    private val responseParser: OracleResponseParser,
    private val logger: Logger,
) {
    suspend fun <R, E> route(
        request: Request,
        successfulResponseSerializer: JsonSerializer<R>,
        errorResponseSerializer: JsonSerializer<E>,
    ): Result<NetworkError<E>, R> {
        // A label such as "GET /v2/users/me" names the call in logs and reports; the encoded path
        // leaves out the query string.
        val name = "${request.method} ${request.url.encodedPath}"
        // The parser runs only on a transport success; a transport failure, typed
        // NetworkError<Nothing>, passes straight through as the failure of the result.
        val result = oracleCache.send(request).flatMap { answer ->
            logger.debug { "$name answered ${answer.code}" }
            responseParser.parse(answer, successfulResponseSerializer, errorResponseSerializer)
        }
        when (result) {
            is Result.Success -> oracleClient.report(DebugEvent(listOf("call", "succeeded"), description = name))
            is Result.Failure -> {
                logger.debug { "$name failed: ${result.error}" }
                // A failure carries WARNING severity, so OracleClient.report forwards it whether
                // or not debug is on.
                oracleClient.report(
                    DebugEvent(
                        category = listOf("call", "failed"),
                        severity = DebugEvent.Severity.WARNING,
                        description = name,
                        info = ErrorInfo().putString("error", result.error.toString()),
                    )
                )
            }
        }
        // Reporting has no effect on what the caller receives.
        return result
    }
}
