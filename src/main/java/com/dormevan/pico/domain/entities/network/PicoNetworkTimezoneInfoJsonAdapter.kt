/*
 * Maps PicoNetworkTimezoneInfo to and from a three-key JSON object. All three keys are required
 * and must be non-null on input, and unknown keys are skipped. toJson always writes seconds, name
 * and daylight_saving in that order.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PicoNetworkTimezoneInfoJsonAdapter(moshi: Moshi) :
    JsonAdapter<PicoNetworkTimezoneInfo>() {
  private val options: JsonReader.Options = JsonReader.Options.of("seconds", "name",
      "daylight_saving")

  /**
   * Reads through JsonReader.nextInt, so a fractional value such as 3600.5 is rejected rather than
   * truncated.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.java, emptySet(),
      "seconds")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "name")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter<Boolean>(Boolean::class.java,
      emptySet(), "daylightSaving")

  /**
   * 45 is "GeneratedJsonAdapter(" (21) plus "PicoNetworkTimezoneInfo" (23) plus ")" (1).
   */
  override fun toString(): String = buildString(45) {
      append("GeneratedJsonAdapter(").append("PicoNetworkTimezoneInfo").append(')') }

  override fun fromJson(reader: JsonReader): PicoNetworkTimezoneInfo {
    var seconds: Int? = null
    var name: String? = null
    var daylightSaving: Boolean? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> seconds = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seconds", "seconds",
            reader)
        1 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name", "name", reader)
        // Expects a JSON true or false; a quoted "true" string fails here.
        2 -> daylightSaving = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("daylightSaving", "daylight_saving", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Runs after the whole object is read, so a payload with only seconds and name reaches this
    // point and then throws missingProperty for daylight_saving.
    return PicoNetworkTimezoneInfo(
        seconds = seconds ?: throw Util.missingProperty("seconds", "seconds", reader),
        name = name ?: throw Util.missingProperty("name", "name", reader),
        daylightSaving = daylightSaving ?: throw Util.missingProperty("daylightSaving",
            "daylight_saving", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PicoNetworkTimezoneInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("seconds")
    intAdapter.toJson(writer, value_.seconds)
    writer.name("name")
    stringAdapter.toJson(writer, value_.name)
    writer.name("daylight_saving")
    booleanAdapter.toJson(writer, value_.daylightSaving)
    writer.endObject()
  }
}
