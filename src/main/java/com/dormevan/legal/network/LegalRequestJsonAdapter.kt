/*
 * Converts a LegalRequest to and from a JSON object with the keys "privacy_policy" and
 * "terms_of_service", handing each nested object to an adapter taken from the Moshi instance given
 * to the constructor. fromJson matches each name against a fixed options list by index, keeps the
 * last value seen for each key and skips unknown keys. It builds the request only if both keys
 * appeared with non-null values. toJson always writes both keys in the same order.
 */
package com.dormevan.legal.network

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class LegalRequestJsonAdapter(moshi: Moshi) : JsonAdapter<LegalRequest>() {
  /**
   * selectName returns an index into this list: 0 for "privacy_policy", 1 for "terms_of_service"
   * and -1 for any other name, so reordering it means changing the branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("privacy_policy",
      "terms_of_service")

  /**
   * Looked up once at construction and reused for every call; the last argument is the property
   * name Moshi uses in error messages.
   */
  private val privacyPolicyAdapter: JsonAdapter<LegalRequest.PrivacyPolicy> =
      moshi.adapter<LegalRequest.PrivacyPolicy>(LegalRequest.PrivacyPolicy::class.java, emptySet(),
      "privacyPolicy")

  private val termsOfServiceAdapter: JsonAdapter<LegalRequest.TermsOfService> =
      moshi.adapter<LegalRequest.TermsOfService>(LegalRequest.TermsOfService::class.java,
      emptySet(), "termsOfService")

  override fun fromJson(reader: JsonReader): LegalRequest {
    // Both start as null so that a key that never appears can be told apart after the loop; a
    // repeated key simply overwrites the earlier value.
    var privacyPolicy: LegalRequest.PrivacyPolicy? = null
    var termsOfService: LegalRequest.TermsOfService? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A key that is present but holds JSON null fails here with unexpectedNull, not with the
        // missing-property error raised later.
        0 -> privacyPolicy = privacyPolicyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("privacyPolicy", "privacy_policy", reader)
        1 -> termsOfService = termsOfServiceAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("termsOfService", "terms_of_service", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // selectName does not consume an unmatched name, so the name and its value are both
          // skipped here, whatever the value's nesting.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // For example, {"privacy_policy":{"version":"a"}} gets this far and then throws
    // missingProperty for terms_of_service.
    return LegalRequest(
        privacyPolicy = privacyPolicy ?: throw Util.missingProperty("privacyPolicy",
            "privacy_policy", reader),
        termsOfService = termsOfService ?: throw Util.missingProperty("termsOfService",
            "terms_of_service", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: LegalRequest?) {
    // A null value throws instead of writing JSON null; callers that need nulls wrap the adapter
    // with nullSafe().
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("privacy_policy")
    privacyPolicyAdapter.toJson(writer, value_.privacyPolicy)
    writer.name("terms_of_service")
    termsOfServiceAdapter.toJson(writer, value_.termsOfService)
    writer.endObject()
  }

  /**
   * The 34 is only an initial capacity for the builder.
   */
  override fun toString(): String = buildString(34) {
      append("GeneratedJsonAdapter(")
      append("LegalRequest")
      append(')') }
}
