/*
 * Sets the id, consent value and consent source of a single consent option on a protobuf builder
 * and builds it; the built message can go into DeveloperConsentDsl.addAllOptions.
 */
package gateway.v1

import gateway.v1.DeveloperConsentOuterClass.DeveloperConsentOption

class DeveloperConsentOptionDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: DeveloperConsentOption.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): DeveloperConsentOption = builder.build()

  /**
   * Reads from the builder on every access, so after setConsentValue(x) it returns x.
   */
  val consentValue: ConsentOption
    get() = builder.getConsentValue()

  fun setOptionId(value: String) {
    builder.setOptionId(value)
  }

  fun setConsentValue(value: ConsentOption) {
    builder.setConsentValue(value)
  }

  fun setConsentSource(value: ConsentSource) {
    builder.setConsentSource(value)
  }

  companion object {
    fun create(builder: DeveloperConsentOption.Builder): DeveloperConsentOptionDsl =
      DeveloperConsentOptionDsl(builder)
  }
}
