/*
 * Stores an elapsed-milliseconds count and a protobuf Timestamp on a timestamps builder and builds
 * the message. The Timestamp carries its own seconds and nanos, separate from the Long millisecond
 * value.
 */
package gateway.v1

import gateway.v1.TimestampsOuterClass.Timestamps

class TimestampsDsl private constructor(
  @Suppress("UNUSED_PARAMETER")
  private val builder: Timestamps.Builder
) {

  @Suppress("DEPRECATION")
  fun build(): Timestamps = builder.build()

  fun setElapsedMillis(value: Long) {
    builder.setElapsedMillis(value)
  }

  fun setReceivedAt(value: com.google.protobuf.Timestamp) {
    builder.setReceivedAt(value)
  }

  companion object {
    fun create(builder: Timestamps.Builder): TimestampsDsl = TimestampsDsl(builder)
  }
}
