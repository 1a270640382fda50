/*
 * Builds a native configuration message from four request-policy messages and one
 * diagnostic-events configuration, each stored by its own setter on the wrapped builder. The init,
 * ad, operative-event and privacy policies share the RequestPolicy type. One policy object can
 * therefore be passed to several setters, and a policy passed to the wrong setter still compiles.
 */
package gateway.v1

import gateway.v1.NativeConfigurationOuterClass.NativeConfiguration

class NativeConfigurationDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: NativeConfiguration.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): NativeConfiguration = builder.build()

  fun setInitRequestPolicy(value: NativeConfigurationOuterClass.RequestPolicy) {
    builder.setInitRequestPolicy(value)
  }

  fun setDiagnosticEventsConfig(value: NativeConfigurationOuterClass.DiagnosticEventsConfiguration) {
    builder.setDiagnosticEventsConfig(value)
  }

  fun setAdRequestPolicy(value: NativeConfigurationOuterClass.RequestPolicy) {
    builder.setAdRequestPolicy(value)
  }

  fun setOperativeEventPolicy(value: NativeConfigurationOuterClass.RequestPolicy) {
    builder.setOperativeEventPolicy(value)
  }

  fun setPrivacyPolicy(value: NativeConfigurationOuterClass.RequestPolicy) {
    builder.setPrivacyPolicy(value)
  }

  companion object {
    fun create(builder: NativeConfiguration.Builder): NativeConfigurationDsl = NativeConfigurationDsl(builder)
  }
}
