package com.dormevan.oracle.impl

import com.dormevan.core.functional.Result
import com.dormevan.core.logging.Logger
import com.dormevan.core.logging.debug
import com.dormevan.networking.NetworkError
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import okhttp3.Request

/**
 * Sends the requests through [transport] and keeps the last good JSON answer to each GET request
 * that the backend gave an entity tag: the next GET of the same URL asks whether it changed
 * (If-None-Match), and an answer 304 (not modified) gives back the kept answer. Other methods go
 * straight through. With [enableSpiderSenseLogging], each reuse is reported to SpiderSense.
 */
internal class OracleCache(
    private val transport: OkHttpTransport,
    private val logger: Logger,
    private val spiderSense: SpiderSenseApi,
    private val enableSpiderSenseLogging: Boolean,
    private val json: Json,
) {
    private val answers = ConcurrentHashMap<String, HttpAnswer>()

    suspend fun send(request: Request): Result<NetworkError<Nothing>, HttpAnswer> {
        if (request.method != "GET") return transport.send(request)
        val key = request.url.toString()
        val kept = answers[key]
        val sent = kept?.etag?.let { request.newBuilder().header("If-None-Match", it).build() } ?: request
        val result = transport.send(sent)
        val answer = (result as? Result.Success)?.value ?: return result
        return when {
            answer.code == HTTP_NOT_MODIFIED && kept != null -> {
                logger.debug { "$key not modified, the kept answer is used" }
                if (enableSpiderSenseLogging) {
                    spiderSense.addLogger(DebugEvent(listOf("oracle", "cache", "reused"), description = key))
                }
                Result.Success(kept)
            }
            answer.code in 200..299 && answer.etag != null && isJson(answer.body) -> {
                answers[key] = answer
                result
            }
            else -> result
        }
    }

    private fun isJson(text: String) = runCatching { json.parseToJsonElement(text) }.isSuccess

    private companion object {
        const val HTTP_NOT_MODIFIED = 304
    }
}
