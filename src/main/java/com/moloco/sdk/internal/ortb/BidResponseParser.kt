/*
 * Supplies one shared BidResponseParserImpl, built lazily on first call using Json().
 */
package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.Json

private val Instance by lazy {
    BidResponseParserImpl(
        json = Json()
    )
}

internal fun BidResponseParser(): BidResponseParser = Instance
