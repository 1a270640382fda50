/*
 * Holds the details of a one-time product as an immutable value, with a price both as a Long
 * amount and as a formatted string.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
public data class OneTimeProduct(
    @Json(name = "product_id")
    public val productId: String,
    @Json(name = "name")
    public val name: String,
    @Json(name = "title")
    public val title: String,
    @Json(name = "description")
    public val description: String,
    @Json(name = "price_amount_micros")
    public val priceAmountMicros: Long,
    @Json(name = "price_currency_code")
    public val priceCurrencyCode: String,
    @Json(name = "formatted_price")
    public val formattedPrice: String,
) {
    public companion object
}
