package com.dormevan.monopoly.product

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Entity class to hold the Subscription Product fields.
 *
 * @param productId The product identification.
 * @param name The product name.
 * @param title The product's title.
 * @param description The product description.
 * @param basePlans The product's Base Plans.
 */
@JsonClass(generateAdapter = true)
data class SubscriptionProduct(
    @Json(name = "product_id")
    val productId: String,
    @Json(name = "name")
    val name: String,
    @Json(name = "title")
    val title: String,
    @Json(name = "description")
    val description: String,
    @Json(name = "base_plans")
    val basePlans: List<BasePlan>
) {
    companion object
}
