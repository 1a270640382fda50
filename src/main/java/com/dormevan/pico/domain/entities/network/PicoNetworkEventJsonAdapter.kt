/*
 * Reads and writes PicoNetworkEvent as a JSON object. The nested user object goes to the
 * PicoNetworkUser adapter obtained from moshi, and the data payload goes to moshi's general Object
 * adapter. Every field except data is required: an absent key or an explicit null throws. For
 * data, both absence and null yield null. Keys not in options are skipped along with their values,
 * so extra fields do not break parsing.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class PicoNetworkEventJsonAdapter(moshi: Moshi) : JsonAdapter<PicoNetworkEvent>() {
  private val options: JsonReader.Options = JsonReader.Options.of("id", "timestamp",
      "request_timestamp", "app", "user", "type", "data")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "id")

  /**
   * Shared by timestamp and request_timestamp; the name argument is only a label.
   */
  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "timestamp")

  private val userAdapter: JsonAdapter<PicoNetworkUser> =
      moshi.adapter<PicoNetworkUser>(PicoNetworkUser::class.java, emptySet(), "user")

  /**
   * Decodes any JSON value into maps, lists, strings, booleans, nulls or Doubles, so a whole
   * number such as 5 in data comes back as 5.0.
   */
  private val objectAdapter: JsonAdapter<Any?> = moshi.adapter<Any?>(Any::class.java, emptySet(),
      "data")

  /**
   * 38 is "GeneratedJsonAdapter(" (21) plus "PicoNetworkEvent" (16) plus ")" (1).
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PicoNetworkEvent").append(')') }

  override fun fromJson(reader: JsonReader): PicoNetworkEvent {
    var id: String? = null
    var timestamp: Double? = null
    var requestTimestamp: Double? = null
    var app: String? = null
    var user: PicoNetworkUser? = null
    var type: String? = null
    var data: Any? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
        1 -> timestamp = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timestamp",
            "timestamp", reader)
        2 -> requestTimestamp = doubleAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("requestTimestamp", "request_timestamp", reader)
        3 -> app = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("app", "app", reader)
        4 -> user = userAdapter.fromJson(reader) ?: throw Util.unexpectedNull("user", "user", reader)
        5 -> type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type", "type", reader)
        // No null check here, unlike the other branches, because data is nullable and the
        // constructor takes it as is.
        6 -> data = objectAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PicoNetworkEvent(
        id = id ?: throw Util.missingProperty("id", "id", reader),
        timestamp = timestamp ?: throw Util.missingProperty("timestamp", "timestamp", reader),
        requestTimestamp = requestTimestamp ?: throw Util.missingProperty("requestTimestamp",
            "request_timestamp", reader),
        app = app ?: throw Util.missingProperty("app", "app", reader),
        user = user ?: throw Util.missingProperty("user", "user", reader),
        type = type ?: throw Util.missingProperty("type", "type", reader),
        data = data
    )
  }

  override fun toJson(writer: JsonWriter, value_: PicoNetworkEvent?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("id")
    stringAdapter.toJson(writer, value_.id)
    writer.name("timestamp")
    doubleAdapter.toJson(writer, value_.timestamp)
    writer.name("request_timestamp")
    doubleAdapter.toJson(writer, value_.requestTimestamp)
    writer.name("app")
    stringAdapter.toJson(writer, value_.app)
    writer.name("user")
    userAdapter.toJson(writer, value_.user)
    writer.name("type")
    stringAdapter.toJson(writer, value_.type)
    // When data is null, the writer's serializeNulls setting decides whether "data": null is
    // written or the name is dropped.
    writer.name("data")
    objectAdapter.toJson(writer, value_.data)
    writer.endObject()
  }
}
