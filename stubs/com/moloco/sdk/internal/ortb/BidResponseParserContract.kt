// Stand-in for the Moloco SDK's bid response parser contract (the SDK is not served); the tree's
// BidResponseParserImpl implements it.
package com.moloco.sdk.internal.ortb

import com.moloco.sdk.internal.Result
import com.moloco.sdk.internal.ortb.model.BidResponse

internal interface BidResponseParser {
    suspend operator fun invoke(bidResponseJson: String): Result<BidResponse, String>
}
