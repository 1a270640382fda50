/*
 * Sends a DELETE request to "v2/secret/exclude-from-segmentation" through the service's
 * executeCall. It passes three Moshi adapters typed Any, OracleResponse and ErrorResponse, in that
 * order. Each adapter is wrapped in lazy, so it is only built when first used. The call returns
 * either a NetworkError carrying an ErrorResponse or an OracleResponse.
 */
package com.dormevan.experiments.network

import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.adapter

/**
 * The reified moshi.adapter<T>() extension relies on typeOf, which requires opting in to
 * ExperimentalStdlibApi.
 */
@OptIn(ExperimentalStdlibApi::class)
suspend fun OracleService.excludeFromSegmentation(): Result<NetworkError<ErrorResponse>, OracleResponse> {
    return executeCall(
        OracleRequest("v2/secret/exclude-from-segmentation", OracleHttpRequestMethod.DELETE),
        MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<Any>() }) },
        MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<OracleResponse>() }) },
        MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<ErrorResponse>() }) },
    )
}
