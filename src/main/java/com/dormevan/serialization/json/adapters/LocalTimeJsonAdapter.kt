/*
 * Moshi adapter that packs a LocalTime into one long number and maps a JSON null to a null value:
 * hour, minute and second go into the upper 32 bits and the nanosecond into the lower 32 bits.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson
import java.time.LocalTime

/**
 * Moshi JsonAdapter for [LocalTime] java API, optimized for number serialization
 */
class LocalTimeJsonAdapter : JsonAdapter<LocalTime>() {

    @FromJson
    override fun fromJson(reader: JsonReader): LocalTime? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }
        val l = reader.nextLong()
        // The upper 32 bits hold hour<<16 | minute<<8 | second, and toByte keeps the low 8 bits of
        // each shift, e.g. 660510 yields 10, 20 and 30.
        val time = (l shr 32).toInt()
        val hour = (time shr 16).toByte().toInt()
        val minute = (time shr 8).toByte().toInt()
        val second = time.toByte().toInt()
        // The lower 32 bits are the nanosecond, which always fits in a positive Int because it is
        // below one billion.
        val nanos = l.toInt()
        return LocalTime.of(hour, minute, second, nanos)
    }

    @ToJson
    override fun toJson(writer: JsonWriter, time: LocalTime?) {
        if (time == null) {
            writer.nullValue()
        } else {
            // For 10:20:30.5, packed is 655360 + 5120 + 30 = 660510, then value is 660510 shifted
            // left 32 plus 500000000.
            val packed = ((time.hour shl 16) + (time.minute shl 8) + time.second).toLong()
            val value = (packed shl 32) + time.nano
            if (writer.value(value) == null) {
                writer.nullValue()
            }
        }
    }
}
