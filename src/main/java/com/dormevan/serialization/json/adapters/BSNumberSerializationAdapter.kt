/*
 * Moshi adapter for Double that reads any JSON number as a double and writes whole values without
 * a fraction, so 4.0 is emitted as 4 while 4.5 stays 4.5.
 */
package com.dormevan.serialization.json.adapters

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

val bsNumberSerializationAdapter = object : JsonAdapter<Double>() {
    @FromJson
    override fun fromJson(reader: JsonReader): Double {
        return reader.nextDouble()
    }

    @ToJson
    override fun toJson(writer: JsonWriter, valueToBeSerialized: Double?) {
        // We want to serialize numbers that have no decimals e.g. 4.0 as just "4" not "4.0"
        val isACleanNumber =
            valueToBeSerialized == valueToBeSerialized?.toInt()?.toDouble()

        // toInt saturates at the Int bounds, so a whole value beyond them, such as 3.0E10, fails
        // this check and keeps its decimal form.
        if (isACleanNumber) {
            writer.value(valueToBeSerialized?.toInt())
        } else {
            writer.value(valueToBeSerialized)
        }
    }
}
