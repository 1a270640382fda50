/*
 * Converts OraclePurchaseVerifier.Request.Purchase to and from a JSON object with Moshi. Field
 * adapters are taken from the given Moshi instance once, at construction, and reused for every
 * call. When reading, each key is matched by index against a fixed options table and unknown keys
 * are skipped. The required fields are checked only after the whole object has been consumed. When
 * writing, the five keys are always emitted in the same order.
 */
package com.dormevan.monopoly.contracts

import com.dormevan.monopoly.contracts.OraclePurchaseVerifier.Request
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OraclePurchaseVerifier_Request_PurchaseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Request.Purchase>() {
  /**
   * The index of each name here is the branch number used in fromJson, so reordering these names
   * would route values into the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("orderId",
      "packageName", "productId", "purchaseTime", "purchaseToken")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "orderId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "purchaseTime")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "purchaseToken")

  override fun fromJson(reader: JsonReader): Request.Purchase {
    reader.beginObject()

    var orderId: String? = null
    var packageName: String? = null
    var productId: String? = null
    // This is boxed so that a missing key can be told apart from a real zero timestamp.
    var purchaseTime: Long? = null
    var purchaseToken: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> orderId = nullableStringAdapter.fromJson(reader)
        1 -> packageName = nullableStringAdapter.fromJson(reader)
        2 -> productId = nullableStringAdapter.fromJson(reader)
        // An explicit JSON null for purchaseTime or purchaseToken fails here at once, while a key
        // that is missing altogether fails only when the object is built below.
        3 -> purchaseTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseTime",
            "purchaseTime", reader)
        4 -> purchaseToken = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("purchaseToken",
            "purchaseToken", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Only orderId, packageName and productId may end up null; a missing purchaseTime or
    // purchaseToken throws instead.
    return Request.Purchase(
        orderId = orderId,
        packageName = packageName,
        productId = productId,
        purchaseTime = purchaseTime ?: throw Util.missingProperty("purchaseTime", "purchaseTime",
            reader),
        purchaseToken = purchaseToken ?: throw Util.missingProperty("purchaseToken",
            "purchaseToken", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: Request.Purchase?) {
    if (value_ == null) {
      // A top-level null is rejected rather than written, so callers needing null output must wrap
      // this adapter with nullSafe().
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("orderId")
    nullableStringAdapter.toJson(writer, value_.orderId)
    writer.name("packageName")
    nullableStringAdapter.toJson(writer, value_.packageName)
    writer.name("productId")
    nullableStringAdapter.toJson(writer, value_.productId)
    writer.name("purchaseTime")
    longAdapter.toJson(writer, value_.purchaseTime)
    writer.name("purchaseToken")
    stringAdapter.toJson(writer, value_.purchaseToken)
    writer.endObject()
  }

  /**
   * The 61 is only an initial capacity hint for the builder and does not limit the result.
   */
  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("OraclePurchaseVerifier.Request.Purchase").append(')')
    }
}
