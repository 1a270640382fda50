/*
 * Converts SamplingRuleEntity.AndRule to and from a JSON object whose one key, "value", holds an
 * array of SamplingRuleEntity items. Both directions hand that array to listAdapter, so each
 * nested item goes through whatever adapter Moshi supplies for SamplingRuleEntity.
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
public class SamplingRuleEntity_AndRuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SamplingRuleEntity.AndRule>() {
    /**
     * Index 0 from selectName means "value"; any other key gives -1.
     */
    public val options: JsonReader.Options = JsonReader.Options.of("value")

    public val listAdapter: JsonAdapter<List<SamplingRuleEntity>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, SamplingRuleEntity::class.java),
        emptySet(), "value")

    public override fun fromJson(reader: JsonReader): SamplingRuleEntity.AndRule {
        var value__: List<SamplingRuleEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "value" key overwrites the earlier list, and an explicit JSON null
                // throws instead of being stored.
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
        // Presence is checked only after endObject, so an input of {} is fully consumed and then
        // fails with missingProperty.
        return SamplingRuleEntity.AndRule(
            value = value__ ?: throw Util.missingProperty("value__", "value", reader)
        )
    }

    public override fun toJson(writer: JsonWriter, value_: SamplingRuleEntity.AndRule?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("value")
        listAdapter.toJson(writer, value_.value)
        writer.endObject()
    }

    /**
     * 48 is the exact length: 21 prefix characters, 26 for the type name and one closing
     * parenthesis.
     */
    public override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("SamplingRuleEntity.AndRule").append(')')
    }
}
