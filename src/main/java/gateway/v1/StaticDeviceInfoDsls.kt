/*
 * Holds the static device-info DSL inside an object, so callers name it
 * StaticDeviceInfoDsls.StaticDeviceInfoDsl. That class writes hardware, screen, storage, locale
 * and platform facts onto one StaticDeviceInfo builder. It also appends feature strings to a
 * repeated list, exposes the extras list as a DslList and builds the message. The Android
 * sub-message is built separately, for example with AndroidDeviceInfoDsl.build(), and attached
 * through setAndroid.
 */
package gateway.v1

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode
import gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo
import gateway.v1.StaticDeviceInfoOuterClass.StaticDeviceInfo.Android

object StaticDeviceInfoDsls {

  @OptIn(OnlyForUseByGeneratedProtoCode::class)
  class StaticDeviceInfoDsl private constructor(
    private val builder: StaticDeviceInfoOuterClass.StaticDeviceInfo.Builder
  ) {

    fun build(): StaticDeviceInfo = builder.build()

    fun addAllFeatures(
      @Suppress("UNUSED_PARAMETER")
      dsl: DslList<kotlin.String, *>,
      values: Iterable<kotlin.String>
    ) {
      // Appends every string in values after any already present and keeps duplicates; the dsl
      // argument is ignored.
      builder.addAllFeatures(values)
    }

    /**
     * Returns a new DslList around the builder's extras list on each call; it holds strings in
     * list order, not key-value pairs.
     */
    fun getExtrasMap(): DslList<kotlin.String, DslProxy> = DslList(builder.extrasList)

    /**
     * Stores an already built Android message; changes made to its builder after this call aren't
     * seen here.
     */
    fun setAndroid(value: Android) {
      builder.setAndroid(value)
    }

    fun setRooted(value: kotlin.Boolean) {
      builder.setRooted(value)
    }

    fun setLocale(value: kotlin.String) {
      builder.setLocale(value)
    }

    fun setTimezone(value: kotlin.String) {
      builder.setTimezone(value)
    }

    /**
     * Total memory and both storage fields take Long, so values above 2,147,483,647 pass without
     * Int overflow.
     */
    fun setTotalMemory(value: kotlin.Long) {
      builder.setTotalMemory(value)
    }

    fun setCpuModel(value: kotlin.String) {
      builder.setCpuModel(value)
    }

    fun setCpuArch(value: kotlin.String) {
      builder.setCpuArch(value)
    }

    fun setGpuModel(value: kotlin.String) {
      builder.setGpuModel(value)
    }

    fun setGpuVendor(value: kotlin.String) {
      builder.setGpuVendor(value)
    }

    fun setScreenSize(value: kotlin.String) {
      builder.setScreenSize(value)
    }

    fun setEmulator(value: kotlin.Boolean) {
      builder.setEmulator(value)
    }

    /**
     * Width, height and density are separate Int fields; setting one leaves the others unchanged.
     */
    fun setScreenWidth(value: kotlin.Int) {
      builder.setScreenWidth(value)
    }

    fun setScreenHeight(value: kotlin.Int) {
      builder.setScreenHeight(value)
    }

    fun setScreenDensity(value: kotlin.Int) {
      builder.setScreenDensity(value)
    }

    fun setCores(value: kotlin.Int) {
      builder.setCores(value)
    }

    fun setStorageTotal(value: kotlin.Long) {
      builder.setStorageTotal(value)
    }

    fun setStorageFree(value: kotlin.Long) {
      builder.setStorageFree(value)
    }

    fun setDeviceModelName(value: kotlin.String) {
      builder.setDeviceModelName(value)
    }

    companion object {
      fun create(builder: StaticDeviceInfoOuterClass.StaticDeviceInfo.Builder): StaticDeviceInfoDsl =
        StaticDeviceInfoDsl(builder)
    }
  }
}
