// Stand-in for the Moloco SDK's OpenRTB bid models (the SDK is not served): a bid response's seat
// bids and bids, as the bid response parser decodes them; the player extension holds the tree's
// Replay and AutoStore settings.
package com.moloco.sdk.internal.ortb.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class BidResponse(val seatbid: List<SeatBid> = emptyList())

@Serializable
internal class SeatBid(val bid: List<Bid> = emptyList())

/** A bid: its ad markup, price and extension. */
@Serializable
internal class Bid(val adm: String, val price: Float? = null, val ext: BidExt? = null)

@Serializable
internal class BidExt(val player: Player? = null)

@Serializable
internal class Player(val replay: Replay? = null, @SerialName("auto_store") val autoStore: AutoStore? = null)

/** The event URLs of an ad. */
@Serializable
internal class SdkEvents

@Serializable
internal enum class HorizontalAlignment { LEFT, CENTER, RIGHT }

@Serializable
internal enum class VerticalAlignment { TOP, CENTER, BOTTOM }
