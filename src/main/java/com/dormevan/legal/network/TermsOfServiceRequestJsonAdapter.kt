/*
 * Reads and writes TermsOfServiceRequest as a JSON object with a single string field named
 * version. On reading, unknown names are skipped and their values discarded. A null version throws
 * unexpectedNull, and a missing version throws missingProperty. On writing, it produces exactly
 * one version field and refuses a null request.
 */
package com.dormevan.legal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class TermsOfServiceRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<TermsOfServiceRequest>() {
    private val options: JsonReader.Options = JsonReader.Options.of("version")

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "version")

    override fun fromJson(reader: JsonReader): TermsOfServiceRequest {
        reader.beginObject()
        var result: String? = null
        while (reader.hasNext()) {
            // Index 0 is the only option, version. If the key appears twice, the last value wins.
            when (reader.selectName(options)) {
                0 ->
                    result = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "version",
                        "version",
                        reader
                    )

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The check happens only after endObject, so an absent key is reported once the whole
        // object has been read.
        return result.let {
            TermsOfServiceRequest(version = it ?: throw Util.missingProperty("version", "version", reader))
        }
    }

    override fun toJson(writer: JsonWriter, value: TermsOfServiceRequest?) {
        if (value == null) {
            throw NullPointerException(
                "value_ was null! Wrap in .nullSafe() to write nullable values."
            )
        }
        writer.beginObject()
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    /**
     * 2 + 20 + 21 = 43, which equals the 21-character prefix, the 21-character type name and the
     * closing parenthesis.
     */
    override fun toString(): String = buildString(
        2 + 20 + "TermsOfServiceRequest".length
    ) {
        append("GeneratedJsonAdapter(").append("TermsOfServiceRequest").append(')')
    }
}
