/*
 * Reads and writes a request carrying one gift code as a JSON object with a single "code" key.
 * Reading matches each name against a prebuilt option list, keeps the code string, skips any other
 * name with its value, and fails if code is null or absent. Writing emits that one key from the
 * object's field.
 */
package com.dormevan.oracle.secretmenu.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "unused")
@OptIn(ExperimentalStdlibApi::class)
public class CorporateGiftCodeRedemptionRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CorporateGiftCodeRedemptionRequest>() {
    /**
     * selectName returns 0 for "code" and -1 for any name not listed here.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "code",
    )

    override fun fromJson(reader: JsonReader): CorporateGiftCodeRedemptionRequest {
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A repeated "code" key overwrites the earlier value, and an explicit JSON null
                // throws.
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Input such as {} ends here with a missing-property error.
        return CorporateGiftCodeRedemptionRequest(code = code ?: throw Util.missingProperty("code", "code", reader)
            )
    }

    override fun toJson(writer: JsonWriter, request: CorporateGiftCodeRedemptionRequest?) {
        if (request == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, request.code)
        writer.endObject()
    }

    override fun toString(): String = buildString(56) {
        append("GeneratedJsonAdapter(").append("CorporateGiftCodeRedemptionRequest").append(')')
    }
}
