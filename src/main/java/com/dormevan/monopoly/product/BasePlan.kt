package com.dormevan.monopoly.product

import com.squareup.moshi.Json

/**
 * A base plan of a subscription product, with its offers.
 */
public data class BasePlan(
    @Json(name = "base_plan_id")
    public val basePlanId: String,
    @Json(name = "offers")
    public val offers: List<Offer> = emptyList(),
)
