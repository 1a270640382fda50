/*
 * Sends a DELETE request for the privacy notice through OracleService.executeCall and hands back
 * its Result: either a NetworkError carrying a parsed ErrorResponse, or a parsed OracleResponse.
 * Each serializer is a LazyJsonAdapter, and its Moshi adapter is created inside a lazy block.
 */
package com.dormevan.legal.network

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
 * The opt-in is needed because the reified moshi.adapter<T>() extension is marked as experimental
 * stdlib API.
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun OracleService.deletePrivacyNotice():
    Result<NetworkError<ErrorResponse>, OracleResponse> {
    // No body is given to OracleRequest, so the body serializer is typed as Any.
    return executeCall(
        request = OracleRequest(
            endpoint = "v2/secret/privacy_notice",
            method = OracleHttpRequestMethod.DELETE
        ),
        bodySerializer = MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<Any>() }) },
        successfulResponseSerializer = MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<OracleResponse>() }) },
        errorResponseSerializer = MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<ErrorResponse>() }) }
    )
}
