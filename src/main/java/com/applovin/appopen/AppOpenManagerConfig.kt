package com.applovin.appopen

/**
 * @param retryCount is the number of times, the manager will try to request ad.
 * @param retryInterval is the time interval between 2 times the manager request ad.
 */
data class AppOpenManagerConfig(
    val retryCount: Int = 3,
    val retryInterval: Long = 30_000,
    val mode: AppOpenRetryMode = AppOpenRetryMode.RetrySequential
)
