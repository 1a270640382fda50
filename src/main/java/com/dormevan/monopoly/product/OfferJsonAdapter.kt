/*
 * Converts Offer values to and from JSON objects through Moshi, mapping keys such as product_id
 * and pricing_phases to Offer's camel-case properties. Values inside the object go through
 * delegate adapters taken from the Moshi instance passed to the constructor: one String adapter
 * shared by every string property, plus list adapters for the tags and the pricing phases. Reading
 * collects each property into a nullable local and builds Offer only after the whole object is
 * consumed, so a null value or an absent key throws instead of yielding a partial Offer. Writing
 * emits all six keys in the order of the options table.
 */
package com.dormevan.monopoly.product

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util.missingProperty
import com.squareup.moshi.internal.Util.unexpectedNull

@StabilityInferred(parameters = 0)
public class OfferJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<Offer>() {
    /**
     * The order of these keys fixes the indices that selectName returns in fromJson, with
     * product_id as 0 and pricing_phases as 5, so reordering entries means renumbering the when
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "product_id",
        "base_plan_id",
        "offer_id",
        "offer_tags",
        "offer_token",
        "pricing_phases",
    )

    /**
     * Despite the productId label, this one adapter reads and writes all four string properties.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "productId",
    )

    private val offerTagsAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            String::class.java,
        ),
        emptySet(),
        "offerTags",
    )

    private val pricingPhasesAdapter: JsonAdapter<List<PricingPhase>> = moshi.adapter(
        Types.newParameterizedType(
            List::class.java,
            PricingPhase::class.java,
        ),
        emptySet(),
        "pricingPhases",
    )

    override fun fromJson(reader: JsonReader): Offer {
        var productId: String? = null
        var basePlanId: String? = null
        var offerId: String? = null
        var offerTags: List<String>? = null
        var offerToken: String? = null
        var pricingPhases: List<PricingPhase>? = null

        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matched key, or -1 for any other key. A repeated
            // key overwrites the earlier local, so {"offer_id":"a","offer_id":"b"} yields "b", and
            // an explicit JSON null throws unexpectedNull naming both the property and the key.
            when (reader.selectName(options)) {
                0 -> productId = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "productId",
                    "product_id",
                    reader,
                )

                1 -> basePlanId = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "basePlanId",
                    "base_plan_id",
                    reader,
                )

                2 -> offerId = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "offerId",
                    "offer_id",
                    reader,
                )

                3 -> offerTags = offerTagsAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "offerTags",
                    "offer_tags",
                    reader,
                )

                4 -> offerToken = stringAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "offerToken",
                    "offer_token",
                    reader,
                )

                5 -> pricingPhases = pricingPhasesAdapter.fromJson(reader) ?: throw unexpectedNull(
                    "pricingPhases",
                    "pricing_phases",
                    reader,
                )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // The closing brace is consumed before the presence checks, so a missing key is reported
        // only after the full object has been read; an object without offer_tags throws
        // missingProperty for offerTags even when every other key is valid.
        reader.endObject()
        return Offer(
            productId = productId ?: throw missingProperty("productId", "product_id", reader),
            basePlanId = basePlanId ?: throw missingProperty("basePlanId", "base_plan_id", reader),
            offerId = offerId ?: throw missingProperty("offerId", "offer_id", reader),
            offerTags = offerTags ?: throw missingProperty("offerTags", "offer_tags", reader),
            offerToken = offerToken ?: throw missingProperty("offerToken", "offer_token", reader),
            pricingPhases = pricingPhases ?: throw missingProperty("pricingPhases", "pricing_phases", reader),
        )
    }

    /**
     * A null Offer is rejected here, so callers that write nullable values must wrap this adapter
     * with nullSafe().
     */
    override fun toJson(writer: JsonWriter, value_: Offer?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()

        writer.name("product_id")
        stringAdapter.toJson(writer, value_.productId)
        writer.name("base_plan_id")
        stringAdapter.toJson(writer, value_.basePlanId)
        writer.name("offer_id")
        stringAdapter.toJson(writer, value_.offerId)
        writer.name("offer_tags")
        offerTagsAdapter.toJson(writer, value_.offerTags)
        writer.name("offer_token")
        stringAdapter.toJson(writer, value_.offerToken)
        writer.name("pricing_phases")
        pricingPhasesAdapter.toJson(writer, value_.pricingPhases)

        writer.endObject()
    }

    /**
     * The capacity of 27 is the exact length: 21 characters for GeneratedJsonAdapter(, 5 for Offer
     * and 1 for the closing parenthesis.
     */
    public override fun toString(): String = buildString(27) {
        append("GeneratedJsonAdapter(").append("Offer").append(')')
    }
}
