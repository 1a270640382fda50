/*
 * Assembles an initialization-completed event request by storing a dynamic and a static
 * device-info message on the wrapped builder, then building it. The two parts are independent
 * fields, so setting one leaves the other as it was. Calling the same setter a second time
 * replaces the earlier value.
 */
package gateway.v1

import gateway.v1.DynamicDeviceInfoOuterClass.DynamicDeviceInfo
import gateway.v1.InitializationCompletedEventRequestOuterClass.InitializationCompletedEventRequest
import gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo

class InitializationCompletedEventRequestDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: InitializationCompletedEventRequest.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): InitializationCompletedEventRequest = builder.build()

  fun setDynamicDeviceInfo(value: DynamicDeviceInfo) {
    builder.setDynamicDeviceInfo(value)
  }

  fun setStaticDeviceInfo(value: StaticDeviceInfo) {
    builder.setStaticDeviceInfo(value)
  }

  companion object {
    fun create(builder: InitializationCompletedEventRequest.Builder): InitializationCompletedEventRequestDsl =
      InitializationCompletedEventRequestDsl(builder)
  }
}
