/*
 * Assembles an initialization request on one shared builder. It takes scalar settings such as the
 * SDK version, game id, config token and test mode, nested ClientInfo and InitializationDeviceInfo
 * messages, and opaque ByteString blobs. The nested messages match the types returned by
 * ClientInfoDsl.build() and InitializationDeviceInfoDsl.build(), so they are built first and
 * passed in finished.
 */
package gateway.v1

import com.google.protobuf.ByteString
import gateway.v1.InitializationRequestOuterClass.InitializationDeviceInfo
import gateway.v1.InitializationRequestOuterClass.InitializationRequest

class InitializationRequestDsl private constructor(
  private val builder: InitializationRequest.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): InitializationRequest = builder.build()

  fun setSdkVersion(value: String) {
    builder.setSdkVersion(value)
  }

  /**
   * Placements, ad units, experiments and campaigns all take the same ByteString type, so swapping
   * two of them still compiles.
   */
  fun setPlacements(value: ByteString) {
    builder.setPlacements(value)
  }

  fun setAdUnits(value: ByteString) {
    builder.setAdUnits(value)
  }

  /**
   * Takes a built ClientInfo message; later changes to the builder it came from don't reach this
   * request.
   */
  fun setClientInfo(value: ClientInfoOuterClass.ClientInfo) {
    builder.setClientInfo(value)
  }

  fun setDeviceInfo(value: InitializationDeviceInfo) {
    builder.setDeviceInfo(value)
  }

  fun setConfigToken(value: String) {
    builder.setConfigToken(value)
  }

  fun setTestMode(value: Boolean) {
    builder.setTestMode(value)
  }

  fun setGameId(value: String) {
    builder.setGameId(value)
  }

  /**
   * The bytes are stored as given, with no parsing here.
   */
  fun setExperiments(value: ByteString) {
    builder.setExperiments(value)
  }

  fun setCampaigns(value: ByteString) {
    builder.setCampaigns(value)
  }

  companion object {
    fun create(builder: InitializationRequest.Builder): InitializationRequestDsl = InitializationRequestDsl(builder)
  }
}
