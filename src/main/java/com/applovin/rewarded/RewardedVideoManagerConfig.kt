/*
 * Retry settings for RewardedVideoLoader; the defaults give three attempts spaced 30 seconds
 * apart.
 */
package com.applovin.rewarded

data class RewardedVideoManagerConfig(
    val retryCount: Int = 3,
    val retryInterval: Long = 30000L,
    val mode: RetryMode = RetryMode.RetrySequential,
)
