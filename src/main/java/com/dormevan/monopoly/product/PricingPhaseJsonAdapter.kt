/*
 * Converts PricingPhase values to and from JSON objects through Moshi. Period and RecurrenceMode
 * values are handed to adapters taken from the Moshi instance, while one String adapter and one
 * primitive long adapter cover the price fields. Reading fills nullable locals in any key order,
 * skips unknown keys, and builds the PricingPhase only after all five values are present, throwing
 * unexpectedNull for a JSON null and missingProperty for an absent key. Writing emits the five
 * keys in the order of the options table.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.dormevan.monopoly.Period
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@StabilityInferred(parameters = 0)
public class PricingPhaseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<PricingPhase>() {
    /**
     * Indices 0 to 4 in this list are the branch numbers in fromJson, so period is 0 and
     * recurrence_mode is 4.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "period",
        "formatted_price",
        "price_amount_micros",
        "price_currency_code",
        "recurrence_mode",
    )

    /**
     * All delegate adapters are looked up once, when this adapter is built, so a type Moshi cannot
     * handle fails at construction rather than at the first read.
     */
    private val periodAdapter: JsonAdapter<Period> = moshi.adapter(
        Period::class.java,
        emptySet(),
        "period",
    )

    /**
     * Used for both formattedPrice and priceCurrencyCode.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "formattedPrice",
    )

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "priceAmountMicros",
    )

    /**
     * Parsing recurrence_mode, including which RecurrenceMode subclass comes back, is left
     * entirely to the adapter Moshi supplies.
     */
    private val recurrenceModeAdapter: JsonAdapter<RecurrenceMode> = moshi.adapter(
        RecurrenceMode::class.java,
        emptySet(),
        "recurrenceMode",
    )

    override fun fromJson(reader: JsonReader): PricingPhase {
        var period: Period? = null
        var formattedPrice: String? = null
        var priceAmountMicros: Long? = null
        var priceCurrencyCode: String? = null
        var recurrenceMode: RecurrenceMode? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // Keys may arrive in any order, and a repeated key keeps its last value, so two period
            // entries leave the second one.
            when (reader.selectName(options)) {
                0 -> period = periodAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "period",
                    "period",
                    reader,
                )

                1 -> formattedPrice = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "formattedPrice",
                    "formatted_price",
                    reader,
                )

                2 -> priceAmountMicros = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "priceAmountMicros",
                    "price_amount_micros",
                    reader,
                )

                3 -> priceCurrencyCode = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "priceCurrencyCode",
                    "price_currency_code",
                    reader,
                )

                4 -> recurrenceMode = recurrenceModeAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "recurrenceMode",
                    "recurrence_mode",
                    reader,
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed first, so missingProperty fires only after every key has
        // been seen; an object without recurrence_mode fails on recurrenceMode.
        reader.endObject()
        return PricingPhase(
            period = period ?: throw missingProperty("period", "period", reader),
            formattedPrice = formattedPrice ?: throw missingProperty(
                "formattedPrice",
                "formatted_price",
                reader,
            ),
            priceAmountMicros = priceAmountMicros ?: throw missingProperty(
                "priceAmountMicros",
                "price_amount_micros",
                reader,
            ),
            priceCurrencyCode = priceCurrencyCode ?: throw missingProperty(
                "priceCurrencyCode",
                "price_currency_code",
                reader,
            ),
            recurrenceMode = recurrenceMode ?: throw missingProperty(
                "recurrenceMode",
                "recurrence_mode",
                reader,
            ),
        )
    }

    /**
     * Null input throws immediately; use nullSafe() on this adapter to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: PricingPhase?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("period")
        periodAdapter.toJson(writer, value_.period)
        writer.name("formatted_price")
        stringAdapter.toJson(writer, value_.formattedPrice)
        writer.name("price_amount_micros")
        longAdapter.toJson(writer, value_.priceAmountMicros)
        writer.name("price_currency_code")
        stringAdapter.toJson(writer, value_.priceCurrencyCode)
        writer.name("recurrence_mode")
        recurrenceModeAdapter.toJson(writer, value_.recurrenceMode)

        writer.endObject()
    }

    /**
     * A capacity of 34 is the exact length: 21 for GeneratedJsonAdapter(, 12 for PricingPhase and
     * 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(34) {
        append("GeneratedJsonAdapter(").append("PricingPhase").append(')')
    }
}
