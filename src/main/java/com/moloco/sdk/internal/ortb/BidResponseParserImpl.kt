/*
 * Turns a bid response JSON string into a BidResponse on the IO dispatcher and returns a Result
 * instead of throwing.
 */
package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.DispatcherProvider
import com.moloco.sdk.internal.Result
import com.moloco.sdk.internal.ortb.model.BidResponse
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class BidResponseParserImpl(
    private val json: Json,
) : BidResponseParser {

    private val dispatchers = DispatcherProvider()

    /**
     * withContext moves decoding off the caller's thread.
     */
    override suspend fun invoke(bidResponseJson: String): Result<BidResponse, String> = withContext(dispatchers.io) {
        try {
            val bidResponse = json.decodeFromString<BidResponse>(bidResponseJson)
            Result.Success(value = bidResponse)
        } catch (e: Exception) {
            // Malformed JSON or a missing required field throws during decoding and becomes a
            // Failure carrying the exception's text.
            Result.Failure(reason = e.toString())
        }
    }
}
