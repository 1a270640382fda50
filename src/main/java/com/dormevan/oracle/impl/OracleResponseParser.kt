package com.dormevan.oracle.impl

import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrNull
import com.dormevan.core.functional.mapError
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.networking.NetworkError
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import kotlinx.serialization.json.Json

/**
 * Reads the backend's answers: a 2xx body as the expected type (a body that is no JSON, or not of
 * that shape, is a [NetworkError.DecodingError]), any other status as a [NetworkError.HttpError]
 * carrying the error body when it can be read. With [enableSpiderSenseLogging], the bodies that
 * could not be read are reported to SpiderSense.
 */
internal class OracleResponseParser(
    private val spiderSense: SpiderSenseApi,
    private val enableSpiderSenseLogging: Boolean,
    private val json: Json,
) {
    fun <R, E> parse(
        answer: HttpAnswer,
        successfulResponseSerializer: JsonSerializer<R>,
        errorResponseSerializer: JsonSerializer<E>,
    ): Result<NetworkError<E>, R> {
        if (answer.code !in 200..299) {
            val errorBody = errorResponseSerializer.deserialize(answer.body)
            if (errorBody is Result.Failure) logUnreadable(answer, errorBody.error)
            return Result.Failure(NetworkError.HttpError(answer.code, errorBody.getOrNull()))
        }
        val syntax = runCatching { json.parseToJsonElement(answer.body) }.exceptionOrNull()
        val result = if (syntax != null) {
            Result.Failure(syntax)
        } else {
            successfulResponseSerializer.deserialize(answer.body)
        }
        if (result is Result.Failure) logUnreadable(answer, result.error)
        return result.mapError { NetworkError.DecodingError(it) }
    }

    private fun logUnreadable(answer: HttpAnswer, cause: Throwable) {
        if (!enableSpiderSenseLogging) return
        spiderSense.addLogger(
            DebugEvent(
                category = listOf("oracle", "parser", "failed"),
                severity = DebugEvent.Severity.WARNING,
                description = cause.message,
                info = ErrorInfo().putInt("status", answer.code).putString("body", answer.body.take(MAX_BODY)),
            )
        )
    }

    private companion object {
        const val MAX_BODY = 500
    }
}
