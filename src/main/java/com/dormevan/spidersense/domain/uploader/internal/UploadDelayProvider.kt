package com.dormevan.spidersense.domain.uploader.internal

import com.dormevan.core.utils.DelayProvider
import com.dormevan.core.utils.nextDelay

/**
 * A [DelayProvider] that provides different return values depending on the
 * different [PeriodicEventUploaderImpl.UploadState].
 *
 * @param defaultUploadDelayInMillis time in milliseconds after which another batch of events
 * will be uploaded after a successful batch upload. This helps putting a limiter on how much work
 * is being performed in the background
 * @param networkErrorUploadDelayProvider [DelayProvider] that provides the upload delays in case of failures
 */
internal class UploadDelayProvider(
    private val defaultUploadDelayInMillis: Long,
    private val networkErrorUploadDelayProvider: DelayProvider<Unit>,
) : DelayProvider<PeriodicEventUploaderImpl.UploadState> {
    /**
     * If one of the following condition are met:
     * * The debug events are uploaded successfully
     * * Event fetching or uploading has failed because of repository errors
     *
     * it provides the same amount of delay.
     *
     * If the event upload failed because of network errors it provides the configured
     * [networkErrorUploadDelayProvider] values.
     */
    override fun delayFor(delayConditioner: PeriodicEventUploaderImpl.UploadState): Long {
        // Only a network failure draws on the error provider. A repository failure waits the same
        // fixed delay as a success.
        return when (delayConditioner) {
            PeriodicEventUploaderImpl.UploadState.Success,
            PeriodicEventUploaderImpl.UploadState.Failure.Repository,
            -> {
                // Resetting here means a later network failure starts the error provider's delay
                // sequence over, rather than carrying on from an earlier run of network failures.
                networkErrorUploadDelayProvider.reset()
                defaultUploadDelayInMillis
            }

            PeriodicEventUploaderImpl.UploadState.Failure.Network -> networkErrorUploadDelayProvider.nextDelay()
        }
    }

    /**
     * The default delay is a constant, so only the error provider has any state to reset.
     */
    override fun reset() {
        networkErrorUploadDelayProvider.reset()
    }
}
