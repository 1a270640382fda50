/*
 * Places the top-level request DSL inside an object that serves as a namespace. The nested class
 * joins a built Payload and a built SharedData on one builder; UniversalRequestPayloadDsl and
 * UniversalRequestSharedDataDsl produce these with their build().
 */
package gateway.v1

import gateway.v1.UniversalRequestOuterClass.UniversalRequest
import gateway.v1.UniversalRequestOuterClass.UniversalRequest.Payload
import gateway.v1.UniversalRequestOuterClass.UniversalRequest.SharedData

object UniversalRequestDsls {

  class UniversalRequestDsl private constructor(
    private val builder: UniversalRequest.Builder
  ) {

    fun build(): UniversalRequest = builder.build()

    fun setPayload(value: Payload) {
      builder.setPayload(value)
    }

    fun setSharedData(value: SharedData) {
      builder.setSharedData(value)
    }

    companion object {
      fun create(builder: UniversalRequest.Builder): UniversalRequestDsl = UniversalRequestDsl(builder)
    }
  }
}
