/*
 * Pairs an ErrorCode with a free-text message on an operative-event error builder and builds the
 * result. The code and the message are separate fields, so either can be set without the other.
 */
package gateway.v1

import gateway.v1.OperativeEventRequestOuterClass.OperativeEventErrorData

class OperativeEventErrorDataDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: OperativeEventErrorData.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): OperativeEventErrorData = builder.build()

  fun setErrorCode(value: ErrorCode) {
    builder.setErrorCode(value)
  }

  fun setErrorMessage(value: String) {
    builder.setErrorMessage(value)
  }

  companion object {
    fun create(builder: OperativeEventErrorData.Builder): OperativeEventErrorDataDsl =
      OperativeEventErrorDataDsl(builder)
  }
}
