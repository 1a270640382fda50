/*
 * Posts the user's accepted privacy policy version and terms of service version to the users legal
 * endpoint in a single request. The two strings are wrapped in LegalRequest's nested PrivacyPolicy
 * and TermsOfService types, and the body is serialized with a lazily built LegalRequest adapter.
 * The outcome comes back unchanged from executeCall, as an error or an OracleResponse.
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
 * The opt-in is required by the reified moshi.adapter<T>() calls used below.
 */
@OptIn(ExperimentalStdlibApi::class)
internal suspend fun OracleService.updateLegal(
    privacyPolicyVersion: String,
    termsOfServiceVersion: String
): Result<NetworkError<ErrorResponse>, OracleResponse> {
    // Both version strings are forwarded as given, with no checks for empty values.
    return executeCall(
        request = OracleRequest(
            endpoint = "v2/users/legal",
            method = OracleHttpRequestMethod.POST,
            body = LegalRequest(
                privacyPolicy = LegalRequest.PrivacyPolicy(version = privacyPolicyVersion),
                termsOfService = LegalRequest.TermsOfService(version = termsOfServiceVersion)
            )
        ),
        bodySerializer = MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<LegalRequest>() }) },
        successfulResponseSerializer = MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<OracleResponse>() }) },
        errorResponseSerializer = MoshiProvider.moshi().let { moshi -> LazyJsonAdapter(lazy { moshi.adapter<ErrorResponse>() }) }
    )
}
