/*
 * Fills the shared-data part of a universal request: creation and update Timestamps, a Timestamps
 * message, developer consent, a Pii message and a raw extras ByteString. It then builds the
 * SharedData that UniversalRequestDsl.setSharedData accepts. DeveloperConsent and Timestamps can
 * come from DeveloperConsentDsl.build() and TimestampsDsl.build().
 */
package gateway.v1

import com.google.protobuf.Timestamp
import com.google.protobuf.ByteString
import gateway.v1.DeveloperConsentOuterClass.DeveloperConsent
import gateway.v1.PiiOuterClass.Pii
import gateway.v1.TimestampsOuterClass.Timestamps
import gateway.v1.UniversalRequestOuterClass.UniversalRequest

class UniversalRequestSharedDataDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: UniversalRequest.SharedData.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): UniversalRequest.SharedData = builder.build()

  fun setCreatedAt(value: Timestamp) {
    builder.setCreatedAt(value)
  }

  fun setDeveloperConsent(value: DeveloperConsent) {
    builder.setDeveloperConsent(value)
  }

  fun setPii(value: Pii) {
    builder.setPii(value)
  }

  /**
   * This uses the same Timestamp type as setCreatedAt but a separate field, so passing one value
   * to both is allowed.
   */
  fun setUpdatedAt(value: Timestamp) {
    builder.setUpdatedAt(value)
  }

  fun setExtras(value: ByteString) {
    builder.setExtras(value)
  }

  fun setTimestamps(value: Timestamps) {
    builder.setTimestamps(value)
  }

  companion object {
    fun create(builder: UniversalRequest.SharedData.Builder): UniversalRequestSharedDataDsl =
      UniversalRequestSharedDataDsl(builder)
  }
}
