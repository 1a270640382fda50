package com.dormevan.experiments.network

import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.errorAdapter
import com.dormevan.oracle.impl.fetchSetup
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.Json
import com.squareup.moshi.adapter

private const val EXPERIMENTS_ENDPOINT = "v2/secret/experiments"

/** The running experiments of the app. */
internal suspend fun fetchExperiments(
    oracleService: OracleService,
): Result<NetworkError<ErrorResponse>, List<OracleExperiment>> = experiments(oracleService, emptyMap())

/** All the app's experiments, the completed and observing ones too. */
internal suspend fun fetchAllExperiments(
    oracleService: OracleService,
): Result<NetworkError<ErrorResponse>, List<OracleExperiment>> = experiments(oracleService, mapOf("all" to "true"))

@OptIn(ExperimentalStdlibApi::class)
private suspend fun experiments(oracleService: OracleService, query: Map<String, String>) =
    oracleService.executeCall(
        OracleRequest<Any>(EXPERIMENTS_ENDPOINT, OracleHttpRequestMethod.GET, queryParameters = query),
        LazyJsonAdapter(lazy { MoshiProvider.moshi().adapter<Any>() }),
        LazyJsonAdapter(lazy { MoshiProvider.moshi().adapter<List<OracleExperiment>>() }),
        errorAdapter(),
    )

/** The app's settings and the user's state, as the backend has them now. */
internal suspend fun fetchSettings(
    oracleService: OracleService,
): Result<NetworkError<ErrorResponse>, OracleResponse> = oracleService.fetchSetup(settingsVersion = null)

/**
 * Puts the user in the given segment of each experiment named in [segmentsMap]; the answer holds
 * the user's segments of all experiments.
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun sendSegments(
    oracleService: OracleService,
    segmentsMap: Map<String, Int>,
): Result<NetworkError<ErrorResponse>, OracleResponse> = oracleService.executeCall(
    OracleRequest("v2/secret/segments", OracleHttpRequestMethod.POST, body = SegmentsRequest(segmentsMap)),
    LazyJsonAdapter(lazy { MoshiProvider.moshi().adapter<SegmentsRequest>() }),
    LazyJsonAdapter(lazy { MoshiProvider.moshi().adapter<OracleResponse>() }),
    errorAdapter(),
)

/** The body of [sendSegments]. */
internal data class SegmentsRequest(@Json(name = "segments") val segments: Map<String, Int>)
