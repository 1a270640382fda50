/*
 * Wraps a caller-supplied Android device-info protobuf builder, so each setter writes one field
 * straight through to it and build() turns the collected fields into an Android message. The
 * wrapper keeps no state of its own. The builder is held by reference, not copied, so writes made
 * elsewhere on the same builder also appear in what build() returns.
 */
package gateway.v1

import gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Android

class AndroidDeviceInfoDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: Android.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): Android = builder.build()

  fun setBrand(value: String) {
    builder.setBrand(value)
  }

  fun setApiLevel(value: Int) {
    builder.setApiLevel(value)
  }

  fun setBoard(value: String) {
    builder.setBoard(value)
  }

  fun setDevice(value: String) {
    builder.setDevice(value)
  }

  fun setFingerprint(value: String) {
    builder.setFingerprint(value)
  }

  fun setHardware(value: String) {
    builder.setHardware(value)
  }

  fun setManufacturer(value: String) {
    builder.setManufacturer(value)
  }

  fun setModel(value: String) {
    builder.setModel(value)
  }

  fun setProduct(value: String) {
    builder.setProduct(value)
  }

  fun setBuildId(value: String) {
    builder.setBuildId(value)
  }

  fun setTags(value: String) {
    builder.setTags(value)
  }

  fun setType(value: String) {
    builder.setType(value)
  }

  fun setCodename(value: String) {
    builder.setCodename(value)
  }

  fun setSecurityPatch(value: String) {
    builder.setSecurityPatch(value)
  }

  /**
   * This Int field is separate from the API level and the platform version, so setting one leaves
   * the other two as they were.
   */
  fun setSdkVersion(value: Int) {
    builder.setSdkVersion(value)
  }

  fun setPlatformVersion(value: Int) {
    builder.setPlatformVersion(value)
  }

  companion object {
    /**
     * The constructor is private, so create is the only way to get an instance; it stores the
     * given builder as is.
     */
    fun create(builder: Android.Builder): AndroidDeviceInfoDsl = AndroidDeviceInfoDsl(builder)
  }
}
