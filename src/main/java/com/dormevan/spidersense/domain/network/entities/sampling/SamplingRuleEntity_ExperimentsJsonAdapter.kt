/*
 * Maps SamplingRuleEntity.Experiments to and from {"value": [...]}, where the array elements are
 * NamedEntry objects handled by listAdapter. fromJson fills a nullable local while scanning keys
 * and builds the object once the closing brace has been read, and toJson writes the same shape
 * back.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class SamplingRuleEntity_ExperimentsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.Experiments>() {
    public val options: JsonReader.Options = JsonReader.Options.of("value")

    /**
     * The list type is built with Types.newParameterizedType so Moshi sees the element type, which
     * plain List::class.java would erase.
     */
    public val listAdapter: JsonAdapter<List<SamplingRuleEntity.NamedEntry>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        SamplingRuleEntity.NamedEntry::class.java), emptySet(), "value")

    public override fun fromJson(reader: JsonReader): SamplingRuleEntity.Experiments {
        var value__: List<SamplingRuleEntity.NamedEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> value__ = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                    "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        // endObject fails if the object is not properly closed, so a truncated document errors
        // here before the missing-key check.
        reader.endObject()
        return SamplingRuleEntity.Experiments(
            value = value__ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    /**
     * value_ is nullable only because of the JsonAdapter signature; a null here throws
     * NullPointerException.
     */
    public override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.Experiments?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        listAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 52 = 21 prefix characters + 30 for the type name + 1.
     */
    public override fun toString(): String = buildString(52) {
        append("GeneratedJsonAdapter(").append("SamplingRuleEntity.Experiments").append(')')
    }
}
