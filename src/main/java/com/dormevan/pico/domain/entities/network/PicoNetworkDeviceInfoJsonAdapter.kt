/*
 * Converts PicoNetworkDeviceInfo to and from a JSON object whose snake_case keys map to its
 * camelCase properties. fromJson walks the object once, matching each key to an index in options
 * and decoding it with the shared string or double adapter. It builds the instance only after
 * endObject, so a missing key is reported then. toJson writes all seven keys in a fixed order.
 * Every property except platform is required on input, and platform is assigned after
 * construction.
 */
package com.dormevan.pico.domain.entities.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PicoNetworkDeviceInfoJsonAdapter(moshi: Moshi) : JsonAdapter<PicoNetworkDeviceInfo>() {
  /**
   * This order fixes the index selectName returns (0 is android_version, 3 is screen_size, 6 is
   * platform), so reordering means renumbering the when branches to match.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("android_version",
      "os_version_release", "os_build_id", "screen_size", "manufacturer", "model",
      "platform")

  /**
   * One instance serves all five string properties; the name argument only labels it.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "androidVersion")

  private val doubleAdapter: JsonAdapter<Double> = moshi.adapter<Double>(Double::class.java,
      emptySet(), "screenSize")

  /**
   * Capacity 43 is exactly "GeneratedJsonAdapter(" (21) plus "PicoNetworkDeviceInfo" (21) plus ")"
   * (1).
   */
  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("PicoNetworkDeviceInfo").append(')') }

  override fun fromJson(reader: JsonReader): PicoNetworkDeviceInfo {
    var androidVersion: String? = null
    var osVersionRelease: String? = null
    var osBuildId: String? = null
    var screenSize: Double? = null
    var manufacturer: String? = null
    var model: String? = null
    var platform: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // A key that appears twice overwrites the value read first. An explicit JSON null on any
      // known key throws at once, platform included.
      when (reader.selectName(options)) {
        0 -> androidVersion = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("androidVersion",
            "android_version", reader)
        1 -> osVersionRelease = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osVersionRelease",
            "os_version_release", reader)
        2 -> osBuildId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("osBuildId",
            "os_build_id", reader)
        3 -> screenSize = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("screenSize",
            "screen_size", reader)
        4 -> manufacturer = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("manufacturer",
            "manufacturer", reader)
        5 -> model = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("model", "model",
            reader)
        6 -> platform = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("platform",
            "platform", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Absent keys are caught here: an object lacking model throws missingProperty naming both
    // model and its JSON key.
    return PicoNetworkDeviceInfo(
        androidVersion = androidVersion ?: throw Util.missingProperty("androidVersion",
            "android_version", reader),
        osVersionRelease = osVersionRelease ?: throw Util.missingProperty("osVersionRelease",
            "os_version_release", reader),
        osBuildId = osBuildId ?: throw Util.missingProperty("osBuildId", "os_build_id", reader),
        screenSize = screenSize ?: throw Util.missingProperty("screenSize", "screen_size", reader),
        manufacturer = manufacturer ?: throw Util.missingProperty("manufacturer", "manufacturer",
            reader),
        model = model ?: throw Util.missingProperty("model", "model", reader)
    ).apply {
      // platform is not a constructor parameter, so it is set afterwards; when the key was absent,
      // the instance keeps the value its construction gave.
      this.platform = platform ?: this.platform
    }
  }

  override fun toJson(writer: JsonWriter, value_: PicoNetworkDeviceInfo?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("android_version")
    stringAdapter.toJson(writer, value_.androidVersion)
    writer.name("os_version_release")
    stringAdapter.toJson(writer, value_.osVersionRelease)
    writer.name("os_build_id")
    stringAdapter.toJson(writer, value_.osBuildId)
    writer.name("screen_size")
    doubleAdapter.toJson(writer, value_.screenSize)
    writer.name("manufacturer")
    stringAdapter.toJson(writer, value_.manufacturer)
    writer.name("model")
    stringAdapter.toJson(writer, value_.model)
    writer.name("platform")
    stringAdapter.toJson(writer, value_.platform)
    writer.endObject()
  }
}
