package com.dormevan.oracle.secretmenu.requests

import com.dormevan.core.functional.Result
import com.dormevan.networking.NetworkError
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.errorAdapter
import com.dormevan.oracle.models.ErrorResponse
import com.dormevan.oracle.models.OracleHttpRequestMethod
import com.dormevan.oracle.models.OracleRequest
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.serialization.json.MoshiProvider
import com.squareup.moshi.adapter

/**
 * Deletes the Secret User from Oracle.
 *
 * @return [Result] object with the result of the call.
 */
@OptIn(ExperimentalStdlibApi::class)
public suspend fun OracleService.deleteSecretUser(): Result<
    NetworkError<ErrorResponse>,
    OracleResponse,
    > {
    // No body is given, so the request type is Any and an Any adapter fills the request slot. The
    // outcome comes back as a Result: NetworkError<ErrorResponse> on one side, OracleResponse on
    // the other.
    val request = OracleRequest<Any>(
        endpoint = "v2/secret/users",
        method = OracleHttpRequestMethod.DELETE,
    )

    // The Moshi instance is fetched up front; only the adapter lookup is deferred.
    return executeCall(
        request = request,
        bodySerializer = LazyJsonAdapter(MoshiProvider.moshi().let { moshi -> lazy { moshi.adapter<Any>() } }),
        successfulResponseSerializer = LazyJsonAdapter(MoshiProvider.moshi().let { moshi -> lazy { moshi.adapter<OracleResponse>() } }),
        errorResponseSerializer = errorAdapter(),
    )
}
