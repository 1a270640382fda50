/*
 * Reads and writes SamplingRuleEntity.Categories as a JSON object whose only key, "value", carries
 * an array of NamedEntry objects. listAdapter does the per-element work by deferring to Moshi's
 * adapter for NamedEntry, and the same instance serves both fromJson and toJson.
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
public class SamplingRuleEntity_CategoriesJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.Categories>() {
    /**
     * Options encodes the key once, so selectName can match it without building a string for each
     * key it reads.
     */
    public val options: JsonReader.Options = JsonReader.Options.of("value")

    public val listAdapter: JsonAdapter<List<SamplingRuleEntity.NamedEntry>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        SamplingRuleEntity.NamedEntry::class.java), emptySet(), "value")

    public override fun fromJson(reader: JsonReader): SamplingRuleEntity.Categories {
        var value__: List<SamplingRuleEntity.NamedEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> value__ = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                    "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Skipping the value as well keeps the reader on a key boundary, so an unknown
                    // key holding a nested object or array is passed over whole.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SamplingRuleEntity.Categories(
            value = value__ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.Categories?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // The output always has exactly one key, and an empty list is written as [] rather than
        // left out.
        writer.beginObject()
        writer.name("value")
        listAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 51 = 21 prefix characters + 29 for the type name + 1 for the parenthesis.
     */
    public override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("SamplingRuleEntity.Categories").append(')')
    }
}
