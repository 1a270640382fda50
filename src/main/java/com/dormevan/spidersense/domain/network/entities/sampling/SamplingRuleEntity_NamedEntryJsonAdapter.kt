/*
 * Converts SamplingRuleEntity.NamedEntry to and from a JSON object with a string "name" and a
 * boolean "value". fromJson collects both keys, in any order, into nullable locals, ignores
 * unknown keys and requires both once the object closes. toJson always writes name first, then
 * value.
 */
package com.dormevan.spidersense.domain.network.entities.sampling

import androidx.compose.runtime.internal.StabilityInferred
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@StabilityInferred(parameters = 0)
public class SamplingRuleEntity_NamedEntryJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.NamedEntry>() {
    /**
     * Argument order fixes the indices matched below: "name" is 0 and "value" is 1.
     */
    public val options: JsonReader.Options = JsonReader.Options.of("name", "value")

    public val nameAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "name")

    public val valueAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
        emptySet(), "value")

    public override fun fromJson(reader: JsonReader): SamplingRuleEntity.NamedEntry {
        var name: String? = null
        var value__: Boolean? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // Keys may arrive in either order; for {"value":true,"name":"x"}, index 1 is
                // handled first, then index 0.
                0 -> name = nameAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name",
                        reader)
                1 -> value__ = valueAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                        "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // name is checked before value, so an object missing both keys reports the missing name.
        return SamplingRuleEntity.NamedEntry(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            value = value__ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.NamedEntry?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Both keys are written every time, and JsonWriter needs each name call to be followed by
        // exactly one value.
        writer.beginObject()
        writer.name("name")
        nameAdapter.toJson(writer, value_.name)
        writer.name("value")
        valueAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 51 = 21 prefix characters + 29 for the type name + 1.
     */
    public override fun toString(): String = buildString(51) {
        append("GeneratedJsonAdapter(").append("SamplingRuleEntity.NamedEntry").append(')')
    }
}
