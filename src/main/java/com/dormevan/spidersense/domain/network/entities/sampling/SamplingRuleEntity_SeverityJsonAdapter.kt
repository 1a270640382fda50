/*
 * Reads and writes SamplingRuleEntity.Severity as a JSON object whose "value" key holds a list of
 * NamedEntry objects, using the same listAdapter for parsing and writing. Unknown keys are
 * skipped, and the list is required but may be empty.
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
public class SamplingRuleEntity_SeverityJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.Severity>() {
    public val options: JsonReader.Options = JsonReader.Options.of("value")

    public val listAdapter: JsonAdapter<List<SamplingRuleEntity.NamedEntry>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        SamplingRuleEntity.NamedEntry::class.java), emptySet(), "value")

    /**
     * Reads exactly one object: beginObject and endObject bracket the key loop, and the result is
     * built only after both succeed.
     */
    public override fun fromJson(reader: JsonReader): SamplingRuleEntity.Severity {
        var value__: List<SamplingRuleEntity.NamedEntry>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // An empty array gives an empty list, which passes the null check; only JSON null
                // or a missing key fails.
                0 -> value__ = listAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value__",
                    "value", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return SamplingRuleEntity.Severity(
            value = value__ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.Severity?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        // The whole list is passed on, so each element is written inside the array by Moshi's
        // NamedEntry adapter.
        listAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 49 = 21 prefix characters + 27 for the type name + 1.
     */
    public override fun toString(): String = buildString(49) {
        append("GeneratedJsonAdapter(").append("SamplingRuleEntity.Severity").append(')')
    }
}
