package com.applovin.appopen

/**
 * This is how app open ad manager will retry the request of ad
 *
 * List of modes available.
 * RetrySequential: The manager will wait for config.retryInterval milliseconds before retrying the request
 * RetryInInterval: The manager will distribute the attempt into config.retryInterval / config.retryCount equals milliseconds and retry the request
 */
enum class AppOpenRetryMode {
    RetrySequential,
    /**
     * With defaults, 30000 / 3 gives a 10000 ms wait before each retry.
     */
    RetryInInterval
}
