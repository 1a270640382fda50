/*
 * Moshi adapter that writes a Locale as its BCP 47 language tag string, e.g. en-US, parses it back
 * from that string and maps a JSON null to a null locale.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.util.Locale

/**
 * Moshi JsonAdapter for [Locale], optimizing for strings
 */
class LocaleJsonAdapter : JsonAdapter<Locale>() {

    @FromJson
    override fun fromJson(reader: JsonReader): Locale? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // forLanguageTag parses the BCP 47 tag produced by toLanguageTag in toJson.
        return Locale.forLanguageTag(reader.nextString())
    }

    @ToJson
    override fun toJson(writer: JsonWriter, locale: Locale?) {
        // nullValue is reached only for a null locale, since writer.value returns the writer
        // itself.
        if (locale == null || writer.value(locale.toLanguageTag()) == null) {
            writer.nullValue()
        }
    }
}
