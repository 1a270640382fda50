package com.dormevan.monopoly.product

import com.squareup.moshi.JsonClass

/**
 * An offer of a subscription's base plan, with the pricing phases it runs through.
 */
@JsonClass(generateAdapter = true)
public data class Offer(
    public val productId: String,
    public val basePlanId: String,
    public val offerId: String,
    public val offerTags: List<String>,
    public val offerToken: String,
    public val pricingPhases: List<PricingPhase>,
)
