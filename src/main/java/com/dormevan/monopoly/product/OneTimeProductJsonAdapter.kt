/*
 * Converts OneTimeProduct values to and from JSON objects through Moshi, with one shared String
 * adapter for the six string properties and a primitive long adapter for price_amount_micros.
 * fromJson reads keys in any order into nullable locals, skips unknown keys, and only then checks
 * that all seven values arrived. A JSON null for any key throws unexpectedNull at that key, and an
 * absent key throws missingProperty after the object ends. toJson writes every key in the same
 * order as the options table.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@StabilityInferred(parameters = 0)
public class OneTimeProductJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<OneTimeProduct>() {
    /**
     * Positions here are the indices matched by the when branches in fromJson: product_id is 0 and
     * formatted_price is 6.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "product_id",
        "name",
        "title",
        "description",
        "price_amount_micros",
        "price_currency_code",
        "formatted_price",
    )

    /**
     * Shared by productId, name, title, description, priceCurrencyCode and formattedPrice, despite
     * its productId label.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "productId",
    )

    /**
     * Requested as the primitive long type, so the JSON value must be a number that fits in a
     * Long.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "priceAmountMicros",
    )

    override fun fromJson(reader: JsonReader): OneTimeProduct {
        var productId: String? = null
        var name: String? = null
        var title: String? = null
        var description: String? = null
        // A boxed Long? instead of a default of 0 lets an absent price_amount_micros be told apart
        // from a real value of 0.
        var priceAmountMicros: Long? = null
        var priceCurrencyCode: String? = null
        var formattedPrice: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // An index outside 0 to 6 can only be -1, which skips both name and value so unknown
            // keys do not break reading. A repeated key keeps the last value, so a second title
            // replaces the first.
            when (reader.selectName(options)) {
                0 -> productId = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "productId",
                    "product_id",
                    reader,
                )

                1 -> name = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "name",
                    "name",
                    reader,
                )

                2 -> title = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "title",
                    "title",
                    reader,
                )

                3 -> description = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "description",
                    "description",
                    reader,
                )

                4 -> priceAmountMicros = longAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "priceAmountMicros",
                    "price_amount_micros",
                    reader,
                )

                5 -> priceCurrencyCode = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "priceCurrencyCode",
                    "price_currency_code",
                    reader,
                )

                6 -> formattedPrice = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "formattedPrice",
                    "formatted_price",
                    reader,
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The object is closed before the presence checks, so missingProperty fires only once
        // every key has been seen; an object lacking formatted_price fails on formattedPrice.
        reader.endObject()
        return OneTimeProduct(
            productId = productId ?: throw missingProperty("productId", "product_id", reader),
            name = name ?: throw missingProperty("name", "name", reader),
            title = title ?: throw missingProperty("title", "title", reader),
            description = description ?: throw missingProperty(
                "description",
                "description",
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
            formattedPrice = formattedPrice ?: throw missingProperty(
                "formattedPrice",
                "formatted_price",
                reader,
            ),
        )
    }

    /**
     * Null input throws at once; use nullSafe() on this adapter to write nullable values.
     */
    override fun toJson(writer: JsonWriter, value_: OneTimeProduct?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("product_id")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("title")
        stringAdapter.toJson(writer, value_.title)
        writer.name("description")
        stringAdapter.toJson(writer, value_.description)
        writer.name("price_amount_micros")
        longAdapter.toJson(writer, value_.priceAmountMicros)
        writer.name("price_currency_code")
        stringAdapter.toJson(writer, value_.priceCurrencyCode)
        writer.name("formatted_price")
        stringAdapter.toJson(writer, value_.formattedPrice)

        writer.endObject()
    }

    /**
     * A capacity of 36 is the exact length: 21 for GeneratedJsonAdapter(, 14 for OneTimeProduct
     * and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("OneTimeProduct").append(')')
    }
}
