/*
 * Converts a SamplingRuleEntity.Spooners to and from a JSON object with one boolean under "value".
 * fromJson keeps the last "value" it finds and skips every other key. It builds the result only
 * after the closing brace, so a missing key and an explicit null raise different Moshi errors.
 * toJson writes the same one-key shape.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
class SamplingRuleEntity_SpoonersJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.Spooners>() {
    /**
     * selectName returns 0 for "value" and -1 for any other name, which picks the branch in
     * fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("value")

    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "value")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("SamplingRuleEntity.Spooners").append(')')
    }

    override fun fromJson(reader: JsonReader): SamplingRuleEntity.Spooners {
        var value_: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    value_ = booleanAdapter.fromJson(reader)
                    if (value_ == null) {
                        // An explicit null, as in {"value": null}, fails here instead of counting
                        // as absent.
                        throw Util.unexpectedNull("value__", "value", reader)
                    }
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The missing-key check runs only after the whole object is read, so {} passes endObject
        // and then throws missingProperty.
        return SamplingRuleEntity.Spooners(
            value_ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    /**
     * A null argument is rejected; callers that need to write null must use the nullSafe()
     * wrapper.
     */
    override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.Spooners?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        booleanAdapter.toJson(writer, value_.value)
        writer.endObject()
    }
}
