/*
 * Chooses how RewardedVideoLoader spaces its retries after a failed load.
 */
package com.applovin.rewarded

enum class RetryMode {
    RetrySequential,
    RetryInInterval,
}
