/*
 * Converts ErrorResponse to and from a JSON object with "message" and "error_code" keys using
 * Moshi. fromJson collects each field into a nullable local while scanning names, then builds the
 * response only once both are present. toJson writes both keys in a fixed order through the same
 * per-field adapters.
 */
package com.dormevan.pico.domain.uploader.internal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PicoNetworkInterface_ErrorResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PicoNetworkInterface.ErrorResponse>() {
    /**
     * The index order here (0 = message, 1 = error_code) is what selectName returns, and the when
     * branches below depend on it.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("message", "error_code")

    private val messageAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "message")

    /**
     * Uses the primitive int adapter, so a JSON null for error_code comes back as null and is
     * rejected with unexpectedNull.
     */
    private val errorCodeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
        emptySet(), "errorCode")

    override fun toString(): String = buildString(56) {
            append("GeneratedJsonAdapter(").append("PicoNetworkInterface.ErrorResponse").append(')')
        }

    override fun fromJson(reader: JsonReader): PicoNetworkInterface.ErrorResponse {
        var message: String? = null
        var errorCode: Int? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns -1 for any name not in options, so extra backend fields are
            // skipped instead of failing the parse.
            when (reader.selectName(options)) {
                0 -> message = messageAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "message", "message", reader)
                1 -> errorCode = errorCodeAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("errorCode", "error_code", reader)
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key missing from the object leaves its local null, and missingProperty is thrown
        // rather than using a default.
        return PicoNetworkInterface.ErrorResponse(
            message = message ?: throw Util.missingProperty("message", "message", reader),
            errorCode = errorCode ?: throw Util.missingProperty("errorCode", "error_code", reader)
        )
    }

    override fun toJson(writer: JsonWriter, response: PicoNetworkInterface.ErrorResponse?) {
        // A null response is rejected outright, so callers must wrap this adapter with nullSafe to
        // write nulls.
        if (response == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("message")
        messageAdapter.toJson(writer, response.message)
        writer.name("error_code")
        errorCodeAdapter.toJson(writer, response.errorCode)
        writer.endObject()
    }
}
