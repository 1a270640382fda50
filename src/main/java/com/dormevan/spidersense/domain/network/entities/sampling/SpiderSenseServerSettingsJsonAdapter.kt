/*
 * Converts SpiderSenseServerSettings to and from a JSON object with the keys
 * "send_next_batch_interval" and "rules". Numbers go through Moshi's float adapter. Each list
 * element goes to whatever adapter the Moshi instance has for SamplingRuleEntity. fromJson reads
 * the keys in any order and skips unknown ones. Both fields are required, so a null or missing key
 * throws after the object ends. toJson always writes the interval first, then the rules.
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
class SpiderSenseServerSettingsJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<SpiderSenseServerSettings>() {
    /**
     * The position in this table is the branch number in fromJson: 0 is the interval and 1 is the
     * rules.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("send_next_batch_interval",
            "rules")

    private val floatAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.java, emptySet(),
            "sendNextBatchInterval")

    /**
     * A parameterized List<SamplingRuleEntity> type is needed because List::class.java alone would
     * lose the element type.
     */
    private val listOfSamplingRuleEntityAdapter:
            JsonAdapter<List<SamplingRuleEntity>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            SamplingRuleEntity::class.java), emptySet(), "rules")

    override fun toString(): String = buildString {
        append("GeneratedJsonAdapter(").append("SpiderSenseServerSettings").append(')')
    }

    override fun fromJson(reader: JsonReader): SpiderSenseServerSettings {
        var sendNextBatchInterval: Float? = null
        var rules: List<SamplingRuleEntity>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->  {
                    // A JSON number such as 2.5 becomes 2.5f, while an explicit null throws right
                    // away.
                    sendNextBatchInterval = floatAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("sendNextBatchInterval", "send_next_batch_interval",
                                    reader)
                }
                1 ->  {
                    rules = listOfSamplingRuleEntityAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("rules", "rules", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Validation waits until endObject, so {"rules": []} is fully read and then fails for the
        // missing interval.
        return SpiderSenseServerSettings(
            sendNextBatchInterval = sendNextBatchInterval ?: throw
                    Util.missingProperty("sendNextBatchInterval", "send_next_batch_interval", reader),
            rules = rules ?: throw Util.missingProperty("rules", "rules", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: SpiderSenseServerSettings?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Keys are written in this fixed order whatever order they had when read.
        writer.name("send_next_batch_interval")
        floatAdapter.toJson(writer, value_.sendNextBatchInterval)
        writer.name("rules")
        listOfSamplingRuleEntityAdapter.toJson(writer, value_.rules)
        writer.endObject()
    }
}
