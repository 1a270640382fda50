/*
 * Retries rewarded ad loads after failures, driven by the ad callbacks it receives as one of
 * RewardedVideoManager's listeners. loadRewardedVideo raises a busy flag and asks
 * OptimizedRewardedVideos to load. onAdLoadFailed then either posts a delayed retry on the handler
 * or gives up and resets. onAdLoaded cancels any pending retry and resets. The flag stops
 * overlapping requests, and an ad that is hidden or fails to display starts a fresh load.
 */
package com.applovin.rewarded

import android.os.Handler
import android.os.Looper
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import timber.log.Timber

class RewardedVideoLoader(private val rewardedKey: String?) : RewardedVideoManagerListener() {
    private var isRewardedVideoLoading = false
    private var attemptCount = 1
    /**
     * Assigning a config resets retryCount to 1, so the new limits apply from a fresh series.
     */
    var config: RewardedVideoManagerConfig = RewardedVideoManagerConfig()
        set(value) {
            log("updateConfig retryCount = ${value.retryCount} retryInterval = ${value.retryInterval} mode = ${value.mode}")
            field = value
            resetCount()
        }

    private fun log(message: String) {
        Timber.tag(TAG).d(message)
    }

    private fun resetCount() {
        log("reset retry count")
        retryCount = 1
    }

    /**
     * Numbers the attempt in the current series, starting at 1 for the first request, and is
     * compared against config.retryCount.
     */
    private var retryCount = 1
    /**
     * The handler binds to the looper of the thread that builds this loader, or to the main looper
     * when that thread has none, so retries run on that looper's thread.
     */
    private val handler = Handler(Looper.myLooper() ?: Looper.getMainLooper())
    /**
     * The busy flag is cleared first; otherwise loadRewardedVideo would reject the retry as an
     * overlapping request.
     */
    private val retryRunnable = Runnable {
        log("Retry loading. Retry count ${++retryCount}")
        isRewardedVideoLoading = false
        loadRewardedVideo()
    }

    fun loadRewardedVideo() {
        log("loadRewardedVideo isRewardedVideoLoading = $isRewardedVideoLoading")
        if (isRewardedVideoLoading) {
            log("Won't load video, awaiting existing loading request to complete")
            return
        }
        // With a null key nothing is requested and the busy flag stays false.
        rewardedKey?.apply {
            isRewardedVideoLoading = true
            log("call RewardedVideoLoader.loadRewardedVideo")
            OptimizedRewardedVideos.loadRewardedVideo(this)
        }
    }

    override fun onAdLoadFailed(adUnitId: String, e: MaxError) {
        super.onAdLoadFailed(adUnitId, e)
        // With the defaults (3 attempts, 30000 ms, RetrySequential), failures at counts 1 and 2
        // each post a retry 30 s later, and a failure at count 3 ends the series.
        if (retryCount < config.retryCount) {
            val delay = when (config.mode) {
                // This spreads the interval across the attempts: 30000 / 3 gives a 10000 ms delay
                // (integer division).
                RetryMode.RetryInInterval -> config.retryInterval / config.retryCount
                RetryMode.RetrySequential -> config.retryInterval
            }
            log("Plan to retry after ${delay / 1000} sec. Retry count $retryCount")
            handler.postDelayed(retryRunnable, delay)
        } else {
            log("No more try counts. Stop trying")
            // The flag is cleared so a later load call can start a new series.
            isRewardedVideoLoading = false
            resetCount()
            attemptCount++
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd, e: MaxError) {
        loadRewardedVideo()
    }

    override fun onAdHidden(ad: MaxAd) {
        loadRewardedVideo()
    }

    override fun onAdLoaded(ad: MaxAd) {
        super.onAdLoaded(ad)
        attemptCount++
        //reset retry attempts and try again the next time (no matter later or sooner)
        handler.removeCallbacks(retryRunnable)
        resetCount()
        isRewardedVideoLoading = false
        log("Stop retrying. Reset retry count to $retryCount")
    }

    companion object {
        private const val TAG = "RewardedVideoLoader"
    }
}
