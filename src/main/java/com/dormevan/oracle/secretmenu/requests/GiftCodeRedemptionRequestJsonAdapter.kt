/*
 * Maps the gift code redemption request to and from JSON with one "code" key. fromJson walks the
 * object's names through selectName, stores the string for "code", skips unknown names, and builds
 * the request only if a non-null code was seen. toJson refuses a null request and writes the
 * single field inside an object.
 */
package com.dormevan.oracle.secretmenu.requests

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

@Suppress("DEPRECATION", "unused")
@OptIn(ExperimentalStdlibApi::class)
public class GiftCodeRedemptionRequestJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<GiftCodeRedemptionRequest>() {
    /**
     * Position 0 here is the index that fromJson matches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("code")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "code",
    )

    override fun fromJson(reader: JsonReader): GiftCodeRedemptionRequest {
        var code: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> code = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For {"other":1} the unknown name is skipped, code stays null and this throws.
        return GiftCodeRedemptionRequest(code = code ?: throw Util.missingProperty("code", "code", reader)
            )
    }

    override fun toJson(writer: JsonWriter, request: GiftCodeRedemptionRequest?) {
        if (request == null) {
            // Callers that want JSON null output must wrap the adapter with nullSafe().
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("code")
        stringAdapter.toJson(writer, request.code)
        writer.endObject()
    }

    override fun toString(): String = buildString(47) {
        append("GeneratedJsonAdapter(").append("GiftCodeRedemptionRequest").append(')')
    }
}
