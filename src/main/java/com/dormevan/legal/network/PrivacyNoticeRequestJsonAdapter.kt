/*
 * Converts between PrivacyNoticeRequest and a JSON object with one string field, version, in the
 * style of a Moshi generated adapter. Reading fails if version is absent or null, and writing
 * always emits exactly that one field.
 */
package com.dormevan.legal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PrivacyNoticeRequestJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PrivacyNoticeRequest>() {

    private val options: JsonReader.Options = JsonReader.Options.of("version")

    /**
     * Delegates the string value to Moshi's String adapter, with no qualifier annotations.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "version")

    override fun fromJson(reader: JsonReader): PrivacyNoticeRequest {
        reader.beginObject()

        var result: String? = null

        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // selectName returns 0 for version and -1 for any other name. A repeated version
                // key overwrites the earlier value, and an explicit null throws at once.
                0 -> result = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version", "version", reader)

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // A missing key is only detected after endObject has consumed the whole object, and it
        // raises missingProperty.
        return result.let { PrivacyNoticeRequest(version = it ?: throw Util.missingProperty("version", "version", reader)) }
    }

    override fun toJson(writer: JsonWriter, value: PrivacyNoticeRequest?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        stringAdapter.toJson(writer, value.version)
        writer.endObject()
    }

    /**
     * The capacity is 22 plus 20 = 42. That matches the 21-character prefix, the 20-character type
     * name and the closing parenthesis.
     */
    override fun toString(): String = buildString(22 + "PrivacyNoticeRequest".length) {
        append("GeneratedJsonAdapter(").append("PrivacyNoticeRequest").append(')') }
}
