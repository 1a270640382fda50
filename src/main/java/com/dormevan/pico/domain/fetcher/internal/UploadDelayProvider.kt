package com.dormevan.pico.domain.fetcher.internal

import com.dormevan.core.utils.DelayProvider
import com.dormevan.core.utils.nextDelay
import com.dormevan.pico.domain.fetcher.PicoUploadDelayProvider

/**
 * A [PicoUploadDelayProvider] which retrieves the delay for the periodic upload to be used
 * according to the outcome of the last upload.
 *
 * @param defaultUploadDelayInMillis the delay to be used when the last upload did not fail because
 * of a network error.
 * @param networkErrorUploadDelayProvider a [DelayProvider] which provides the delay to be used
 * after a network error.
 */
internal class UploadDelayProvider(
    private val defaultUploadDelayInMillis: Long,
    private val networkErrorUploadDelayProvider: DelayProvider<Unit>
) : PicoUploadDelayProvider {

    override fun delayFor(
        delayConditioner: PicoUploadDelayProvider.DelayCondition
    ): Long {
        // Only NETWORK_ERROR advances the backoff. Any other outcome resets it, so consecutive
        // network errors grow the delay and the next other outcome drops back to the default.
        return when (delayConditioner) {
            PicoUploadDelayProvider.DelayCondition.SUCCESS -> {
                this.networkErrorUploadDelayProvider.reset()
                this.defaultUploadDelayInMillis
            }
            PicoUploadDelayProvider.DelayCondition.REPOSITORY_ERROR -> {
                this.networkErrorUploadDelayProvider.reset()
                this.defaultUploadDelayInMillis
            }
            PicoUploadDelayProvider.DelayCondition.NETWORK_ERROR -> {
                networkErrorUploadDelayProvider.nextDelay()
            }
        }
    }

    /**
     * Clears only the network-error backoff. The default delay is fixed.
     */
    override fun reset() {
        this.networkErrorUploadDelayProvider.reset()
    }
}
