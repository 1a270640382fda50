/*
 * Converts OraclePurchaseVerifier.Response.TransactionResponse to and from a JSON object whose
 * keys are product_id and error_code. Reading matches keys by index, skips unknown ones, and
 * requires a non-null product_id. error_code may be absent or null.
 */
package com.dormevan.monopoly.contracts

import com.dormevan.monopoly.contracts.OraclePurchaseVerifier.Response
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class OraclePurchaseVerifier_Response_TransactionResponseJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<Response.TransactionResponse>() {
  /**
   * Index 0 is product_id and index 1 is error_code, matching the branches in fromJson; the JSON
   * keys differ from the Kotlin property names.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("product_id",
      "error_code")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "productId")

  /**
   * The boxed Int type lets a JSON null or an absent error_code come through as null.
   */
  private val nullableIntAdapter: JsonAdapter<Int?> =
      moshi.adapter(Int::class.javaObjectType, emptySet(), "errorCode")

  override fun fromJson(reader: JsonReader): Response.TransactionResponse {
    reader.beginObject()

    var productId: String? = null
    var errorCode: Int? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A null product_id throws here; if the key is absent, the check at construction throws a
        // missing-property error instead.
        0 -> productId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("productId",
            "product_id", reader)
        1 -> errorCode = nullableIntAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    return Response.TransactionResponse(
        productId = productId ?: throw Util.missingProperty("productId", "product_id", reader),
        errorCode = errorCode
    )
  }

  override fun toJson(writer: JsonWriter, value_: Response.TransactionResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("product_id")
    stringAdapter.toJson(writer, value_.productId)
    writer.name("error_code")
    nullableIntAdapter.toJson(writer, value_.errorCode)
    writer.endObject()
  }

  /**
   * The 73 only presizes the builder for the fixed description text.
   */
  override fun toString(): String = buildString(73) {
      append("GeneratedJsonAdapter(").append("OraclePurchaseVerifier.Response.TransactionResponse")
      .append(')')
    }
}
