/*
 * Puts request messages of seven kinds into a universal-request payload builder and builds the
 * Payload that UniversalRequestDsl.setPayload takes. Each setter receives a fully built request
 * message and passes it to its own builder setter. InitializationRequestDsl.build() and
 * InitializationCompletedEventRequestDsl.build() return two of these types.
 */
package gateway.v1

import gateway.v1.AdDataRefreshRequestOuterClass.AdDataRefreshRequest
import gateway.v1.AdRequestOuterClass.AdRequest
import gateway.v1.DiagnosticEventRequestOuterClass.DiagnosticEventRequest
import gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest
import gateway.v1.InitializationRequestOuterClass.InitializationRequest
import gateway.v1.OperativeEventRequestOuterClass.OperativeEventRequest
import gateway.v1.PrivacyUpdateRequestOuterClass.PrivacyUpdateRequest
import gateway.v1.UniversalRequestOuterClass.UniversalRequest

class UniversalRequestPayloadDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: UniversalRequest.Payload.Builder
) {

  /**
   * The returned Payload holds only the fields set before this call; values set later appear only
   * after another build().
   */
  @Suppress("DEPRECATION")
  fun build(): UniversalRequest.Payload = builder.build()

  fun setAdDataRefreshRequest(value: AdDataRefreshRequest) {
    builder.setAdDataRefreshRequest(value)
  }

  fun setAdRequest(value: AdRequest) {
    builder.setAdRequest(value)
  }

  fun setDiagnosticEventRequest(value: DiagnosticEventRequest) {
    builder.setDiagnosticEventRequest(value)
  }

  fun setInitializationCompletedEventRequest(value: InitializationCompletedEventRequest) {
    builder.setInitializationCompletedEventRequest(value)
  }

  fun setInitializationRequest(value: InitializationRequest) {
    builder.setInitializationRequest(value)
  }

  fun setOperativeEventRequest(value: OperativeEventRequest) {
    builder.setOperativeEventRequest(value)
  }

  fun setPrivacyUpdateRequest(value: PrivacyUpdateRequest) {
    builder.setPrivacyUpdateRequest(value)
  }

  companion object {
    fun create(builder: UniversalRequest.Payload.Builder): UniversalRequestPayloadDsl =
      UniversalRequestPayloadDsl(builder)
  }
}
