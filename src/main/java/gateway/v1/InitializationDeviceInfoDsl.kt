/*
 * Records four string fields of initialization device info (device type, OS name, OS version,
 * locale) on a builder and builds the message. Each setter writes one field, and calling it again
 * overwrites the earlier value. The result is what InitializationRequestDsl.setDeviceInfo accepts.
 */
package gateway.v1

import gateway.v1.InitializationRequestOuterClass.InitializationDeviceInfo

class InitializationDeviceInfoDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: InitializationDeviceInfo.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): InitializationDeviceInfo = builder.build()

  fun setDeviceType(value: String) {
    builder.setDeviceType(value)
  }

  fun setOsName(value: String) {
    builder.setOsName(value)
  }

  fun setOsVersion(value: String) {
    builder.setOsVersion(value)
  }

  fun setLocale(value: String) {
    builder.setLocale(value)
  }

  companion object {
    fun create(builder: InitializationDeviceInfo.Builder): InitializationDeviceInfoDsl =
      InitializationDeviceInfoDsl(builder)
  }
}
