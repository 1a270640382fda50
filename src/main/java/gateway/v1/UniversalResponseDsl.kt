/*
 * Wraps a universal-response builder so an Error message can be set on it and the
 * UniversalResponse built; if setError is called twice, only the later error is kept.
 */
package gateway.v1

import gateway.v1.UniversalResponseOuterClass.UniversalResponse

class UniversalResponseDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: UniversalResponse.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): UniversalResponse = builder.build()

  fun setError(value: ErrorOuterClass.Error) {
    builder.setError(value)
  }

  companion object {
    fun create(builder: UniversalResponse.Builder): UniversalResponseDsl = UniversalResponseDsl(builder)
  }
}
