/*
 * Moshi adapter that stores a LocalDate as its epoch-day count, e.g. 1970-01-11 as 10, and maps a
 * JSON null to a null date.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalDate

/**
 * Moshi JsonAdapter for [LocalDate] java API, optimized for numeric serialization
 */
class LocalDateJsonAdapter : JsonAdapter<LocalDate>() {

    @FromJson
    override fun fromJson(reader: JsonReader): LocalDate? {
        if (reader.peek() == JsonReader.Token.NULL) {
            // nextNull consumes the null token so the reader moves past it, then returns null.
            return reader.nextNull()
        }
        return LocalDate.ofEpochDay(reader.nextLong())
    }

    @ToJson
    override fun toJson(writer: JsonWriter, date: LocalDate?) {
        // writer.value returns the writer itself, so nullValue is reached only when date is null.
        if (date == null || writer.value(date.toEpochDay()) == null) {
            writer.nullValue()
        }
    }
}
