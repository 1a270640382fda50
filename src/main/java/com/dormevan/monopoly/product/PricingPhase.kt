/*
 * Holds one pricing phase as an immutable value: a period, a formatted price, a Long amount with
 * its currency code, and the phase's RecurrenceMode, each mapped to a snake_case key by @Json.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.dormevan.monopoly.Period
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@StabilityInferred(parameters = 0)
public data class PricingPhase(
    @Json(name = "period")
    public val period: Period,
    @Json(name = "formatted_price")
    public val formattedPrice: String,
    @Json(name = "price_amount_micros")
    public val priceAmountMicros: Long,
    @Json(name = "price_currency_code")
    public val priceCurrencyCode: String,
    @Json(name = "recurrence_mode")
    public val recurrenceMode: RecurrenceMode,
) {
    public companion object
}
