package com.dormevan.pico.domain.fetcher

import com.dormevan.core.utils.DelayProvider

/**
 * The delay before the next upload, by the outcome of the last one.
 */
internal interface PicoUploadDelayProvider : DelayProvider<PicoUploadDelayProvider.DelayCondition> {
    enum class DelayCondition { SUCCESS, REPOSITORY_ERROR, NETWORK_ERROR }
}
