package com.dormevan.legal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * Converts LegalRequest.TermsOfService to and from a JSON object holding a single "version"
 * string, using a String adapter obtained from the supplied Moshi. Parsing walks all names,
 * remembers the last "version" value, ignores other keys, and fails when that value is JSON null
 * or absent. Writing emits only the "version" key.
 */
class LegalRequest_TermsOfServiceJsonAdapter(moshi: Moshi) :
    JsonAdapter<LegalRequest.TermsOfService>() {
    /**
     * Index 0 from selectName means "version"; -1 means the name is not in this list.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("version")

    private val versionAdapter: JsonAdapter<String> =
        moshi.adapter<String>(String::class.java, emptySet(), "version")

    override fun fromJson(reader: JsonReader): LegalRequest.TermsOfService {
        var version: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    version = versionAdapter.fromJson(reader)
                    // A present but null "version" fails immediately with unexpectedNull, which
                    // keeps it distinct from an absent key.
                    if (version == null) {
                        throw Util.unexpectedNull("version", "version", reader)
                    }
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // selectName leaves a non-matching name in the reader, so it is skipped before
                    // its value.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // If no "version" key was read, as with {"foo":"x"}, missingProperty is thrown here
        // instead.
        return LegalRequest.TermsOfService(
            version = version ?: throw Util.missingProperty("version", "version", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value_: LegalRequest.TermsOfService?) {
        // Null input throws rather than writing JSON null; nullSafe() is the way to allow nulls.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("version")
        versionAdapter.toJson(writer, value_.version)
        writer.endObject()
    }

    override fun toString(): String {
        return buildString(49) {
            append("GeneratedJsonAdapter(")
            append("LegalRequest.TermsOfService")
            append(')')
        }
    }
}
