/*
 * Moshi adapter that stores a LocalDateTime as whole seconds since the epoch at UTC and maps a
 * JSON null to a null value; sub-second precision is lost, so 1970-01-01T00:01:30.5 is written as
 * 90 and read back as 00:01:30.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalDateTime
import java.time.ZoneOffset

/**
 * Moshi JsonAdapter for [LocalDateTime] java API, optimized for numeric serialization
 */
class LocalDateTimeJsonAdapter : JsonAdapter<LocalDateTime>() {

    @FromJson
    override fun fromJson(reader: JsonReader): LocalDateTime? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        // The nanosecond field is always set to 0 and the offset to UTC, mirroring how toJson
        // computes the count.
        return LocalDateTime.ofEpochSecond(reader.nextLong(), 0, ZoneOffset.UTC)
    }

    @ToJson
    override fun toJson(writer: JsonWriter, time: LocalDateTime?) {
        // Any nanoseconds in time are dropped here, and nullValue is reached only for a null time.
        if (time == null || writer.value(time.toEpochSecond(ZoneOffset.UTC)) == null) {
            writer.nullValue()
        }
    }
}
