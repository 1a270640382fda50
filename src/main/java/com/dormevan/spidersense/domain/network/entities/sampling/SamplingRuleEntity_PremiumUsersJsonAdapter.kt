/*
 * Serializes SamplingRuleEntity.PremiumUsers as {"value": <boolean>}. fromJson reads that key with
 * booleanAdapter, skips other keys and throws if "value" is absent or null, while toJson writes
 * the single key back.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class SamplingRuleEntity_PremiumUsersJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.PremiumUsers>() {
    public val options: JsonReader.Options = JsonReader.Options.of("value")

    /**
     * Requested for the primitive boolean type; the same instance serves both directions.
     */
    public val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "value")

    public override fun fromJson(reader: JsonReader): SamplingRuleEntity.PremiumUsers {
        var value__: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // If "value" appears twice, as in {"value":true,"value":false}, the later false
                // wins.
                0 -> value__ = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                    "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A missing key is never defaulted to false; it throws missingProperty instead.
        return SamplingRuleEntity.PremiumUsers(
            value = value__ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.PremiumUsers?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The object is written even when value is false, so the key is never dropped.
        writer.beginObject()
        writer.name("value")
        booleanAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 53 = 21 prefix characters + 31 for the type name + 1.
     */
    public override fun toString(): String = buildString(53) {
        append("GeneratedJsonAdapter(").append("SamplingRuleEntity.PremiumUsers").append(')')
    }
}
