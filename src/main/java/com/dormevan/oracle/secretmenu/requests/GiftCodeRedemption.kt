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
 * Redeems the given gift code.
 *
 * @param giftCode The gift code to redeem.
 * @return [Result] object with the result of the call.
 */
@OptIn(ExperimentalStdlibApi::class)
public suspend fun OracleService.redeemGiftCode(giftCode: String): Result<
    NetworkError<ErrorResponse>,
    OracleResponse,
    > {
    // The code is posted exactly as given. Nothing here trims it or checks for a blank value.
    val requestBody = GiftCodeRedemptionRequest(giftCode)
    // The body type inferred here must stay the type passed to executeCall and to the request
    // adapter below. Change all three together when the body changes.
    val request = OracleRequest(
        endpoint = "v2/users/gift_code/redeem",
        method = OracleHttpRequestMethod.POST,
        body = requestBody,
    )

    // The Moshi instance is fetched up front; only the adapter lookup is deferred.
    return executeCall(
        request = request,
        bodySerializer = LazyJsonAdapter(MoshiProvider.moshi().let { moshi -> lazy { moshi.adapter<GiftCodeRedemptionRequest>() } }),
        successfulResponseSerializer = LazyJsonAdapter(MoshiProvider.moshi().let { moshi -> lazy { moshi.adapter<OracleResponse>() } }),
        errorResponseSerializer = errorAdapter(),
    )
}
