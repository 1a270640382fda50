/*
 * Converts PicoNetworkUser to JSON and back, building its two map adapters from parameterized Map
 * types so moshi picks the matching key and value handling. ids needs string values, while
 * additional_info accepts any JSON value per entry. All three keys are required and must be
 * non-null on input, and unknown keys are skipped.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class PicoNetworkUserJsonAdapter(moshi: Moshi) : JsonAdapter<PicoNetworkUser>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ids", "info",
      "additional_info")

  /**
   * Types.newParameterizedType describes Map<String, String> at runtime, which a plain Map class
   * token cannot express because of erasure.
   */
  private val idsAdapter: JsonAdapter<Map<String, String>> =
      moshi.adapter<Map<String, String>>(Types.newParameterizedType(Map::class.java, String::class.java,
      String::class.java), emptySet(), "ids")

  private val infoAdapter: JsonAdapter<PicoNetworkBaseUserInfo> =
      moshi.adapter<PicoNetworkBaseUserInfo>(PicoNetworkBaseUserInfo::class.java, emptySet(), "info")

  /**
   * Values go through the Object adapter, so nested objects arrive as maps and numbers as Double.
   */
  private val additionalInfoAdapter: JsonAdapter<Map<String, Any?>> =
      moshi.adapter<Map<String, Any?>>(Types.newParameterizedType(Map::class.java, String::class.java,
      Any::class.java), emptySet(), "additionalInfo")

  /**
   * 37 is "GeneratedJsonAdapter(" (21) plus "PicoNetworkUser" (15) plus ")" (1).
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("PicoNetworkUser").append(')') }

  override fun fromJson(reader: JsonReader): PicoNetworkUser {
    var ids: Map<String, String>? = null
    var info: PicoNetworkBaseUserInfo? = null
    var additionalInfo: Map<String, Any?>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key repeated inside the ids object makes moshi's map adapter throw rather than keep
        // the last value.
        0 -> ids = idsAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ids", "ids", reader)
        1 -> info = infoAdapter.fromJson(reader) ?: throw Util.unexpectedNull("info", "info", reader)
        // Only the map itself must be non-null; entries inside it may hold null values.
        2 -> additionalInfo = additionalInfoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("additionalInfo", "additional_info", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return PicoNetworkUser(
        ids = ids ?: throw Util.missingProperty("ids", "ids", reader),
        info = info ?: throw Util.missingProperty("info", "info", reader),
        additionalInfo = additionalInfo ?: throw Util.missingProperty("additionalInfo",
            "additional_info", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: PicoNetworkUser?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ids")
    idsAdapter.toJson(writer, value_.ids)
    writer.name("info")
    infoAdapter.toJson(writer, value_.info)
    writer.name("additional_info")
    additionalInfoAdapter.toJson(writer, value_.additionalInfo)
    writer.endObject()
  }
}
