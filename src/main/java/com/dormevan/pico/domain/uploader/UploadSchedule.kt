package com.dormevan.pico.domain.uploader

/**
 * A public sealed class representing different types of upload schedules.
 * This class serves as a base for specific schedule configurations, such as
 * Polling and OnDemand. Subclasses are used to define how the events
 * are scheduled for uploading.
 */
public sealed class UploadSchedule {

  /**
   * Data class defining the configuration parameters for a Polling schedule.
   *
   * @property delayBetweenPollsInMillis: The time interval in milliseconds between consecutive upload attempts.
   */
  public data class Polling(
    val delayBetweenPollsInMillis: Long = 6000,
  ) : UploadSchedule() {

    /**
     * This empty companion gives extension functions a place to attach, for example preset Polling
     * schedules.
     */
    public companion object
  }

  /**
   * Data class defining the configuration parameters for an OnDemand schedule.
   *
   * @property defaultDelayInMillis: The default delay in milliseconds to wait before attempting an upload.
   * @property initialBackoffDelayInMillis: The initial delay in milliseconds to wait before retrying a failed upload attempt.
   * @property maxBackoffDelayInMillis: The maximum delay in milliseconds to wait during the backoff process.
   * @property backoffMultiplier: The factor by which the backoff delay increases.
   */
  public data class OnDemand(
    val defaultDelayInMillis: Long = 6000,
    val initialBackoffDelayInMillis: Long = 2000,
    val maxBackoffDelayInMillis: Long = 2L * 60 * 60 * 1000, // 2 hours
    val backoffMultiplier: Double = 2.0,
  ) : UploadSchedule() {

    /**
     * This empty companion is there for extensions. By the parameter docs, the defaults grow the
     * retry delay 2 s, 4 s, 8 s and so on, capped at 7,200,000 ms (2 hours).
     */
    public companion object
  }
}
