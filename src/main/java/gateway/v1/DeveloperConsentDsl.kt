/*
 * Collects developer consent options on a protobuf builder and builds the DeveloperConsent message
 * from them. addAllOptions appends every element of the iterable in iteration order and keeps
 * existing entries; an empty iterable adds nothing.
 */
package gateway.v1

import com.google.protobuf.kotlin.DslList
import com.google.protobuf.kotlin.DslProxy
import com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode

@OptIn(OnlyForUseByGeneratedProtoCode::class)
class DeveloperConsentDsl private constructor(
  private val builder: DeveloperConsentOuterClass.DeveloperConsent.Builder
) {
  companion object {
    fun create(builder: DeveloperConsentOuterClass.DeveloperConsent.Builder): DeveloperConsentDsl =
      DeveloperConsentDsl(builder)
  }

  fun build(): DeveloperConsentOuterClass.DeveloperConsent = builder.build()

  fun addAllOptions(
    @Suppress("UNUSED_PARAMETER")
    dsl: DslList<DeveloperConsentOuterClass.DeveloperConsentOption, *>,
    values: kotlin.collections.Iterable<DeveloperConsentOuterClass.DeveloperConsentOption>
  ) {
    // The dsl argument is not used; the values go directly onto the builder.
    builder.addAllOptions(values)
  }

  /**
   * Wraps the builder's current options list in a new DslList on each read.
   */
  val optionsMap: DslList<DeveloperConsentOuterClass.DeveloperConsentOption, DslProxy>
    get() = DslList(builder.optionsList)
}
