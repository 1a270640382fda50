/*
 * Fills a client-info protobuf builder field by field, passing each value straight through, and
 * turns it into a ClientInfo message with build(). The builder is held by reference and never
 * copied.
 */
package gateway.v1

import gateway.v1.ClientInfoOuterClass.ClientInfo

class ClientInfoDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: ClientInfoOuterClass.ClientInfo.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): ClientInfo = builder.build()

  /**
   * Asks the builder for its current value on every access instead of caching it, so it reflects
   * any writes made before the read.
   */
  val sdkInfo: ClientInfoSource
    get() = builder.getSdkInfo()

  fun setAppId(value: String) {
    builder.setAppId(value)
  }

  fun setAppName(value: String) {
    builder.setAppName(value)
  }

  fun setSource(value: ClientInfoSource) {
    builder.setSource(value)
  }

  fun setBundleId(value: String) {
    builder.setBundleId(value)
  }

  fun setPlatform(value: ClientPlatform) {
    builder.setPlatform(value)
  }

  fun setAppVersionCode(value: Int) {
    builder.setAppVersionCode(value)
  }

  fun setAppVersionName(value: String) {
    builder.setAppVersionName(value)
  }

  fun setDebuggable(value: Boolean) {
    builder.setDebuggable(value)
  }

  companion object {
    fun create(builder: ClientInfoOuterClass.ClientInfo.Builder): ClientInfoDsl = ClientInfoDsl(builder)
  }
}
