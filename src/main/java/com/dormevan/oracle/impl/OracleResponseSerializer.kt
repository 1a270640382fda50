package com.dormevan.oracle.impl

import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.errorAdapter
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.JsonSerializer
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.adapter

/**
 * Reads an [OracleResponse] and keeps the text it was read from as its rawBody; writes it back as
 * that same text, so that a stored response keeps every key the backend sent.
 */
@OptIn(ExperimentalStdlibApi::class)
internal class OracleResponseSerializer(
    private val adapter: JsonSerializer<OracleResponse> =
        LazyJsonAdapter(lazy { MoshiProvider.moshi().adapter<OracleResponse>() }),
) : JsonSerializer<OracleResponse> {
    override fun serialize(value: OracleResponse): String = value.rawBody ?: adapter.serialize(value)

    override fun deserialize(json: String): Result<Throwable, OracleResponse> =
        adapter.deserialize(json).also { if (it is Result.Success) it.value.rawBody = json }
}

/** The backend's settings and user state (an [OracleResponse]), answered to a GET. */
internal const val SETUP_ENDPOINT = "v2/users/me"

/**
 * Asks the backend for the app's settings and the user's state, telling it the app's
 * [settingsVersion].
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun OracleService.fetchSetup(
    settingsVersion: Int?,
): Result<NetworkError<ErrorResponse>, OracleResponse> = executeCall(
    OracleRequest(SETUP_ENDPOINT, OracleHttpRequestMethod.GET),
    LazyJsonAdapter(lazy { MoshiProvider.moshi().adapter<Any>() }),
    OracleResponseSerializer(),
    errorAdapter(),
    settingsVersion,
)
