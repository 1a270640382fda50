/*
 * Loads the app open ad through OptimizedAppOpenAds and, as a listener registered with
 * AppOpenAdManager, reacts to the ad's load and display callbacks. A single loading flag makes
 * loadAppOpenAd ignore overlapping calls. That flag stays set from the request until a load
 * succeeds or the retries run out. A failed load posts a delayed retry on a Handler, timed by
 * config, and a successful load cancels any retry that is still pending. When the ad is hidden or
 * fails to display, a fresh load starts.
 */
package com.applovin.appopen

import android.os.Handler
import com.applovin.mediation.MaxAd
import com.brivirel.ads.advertiser.interhelper.MaxAdListenerAdapter
import com.applovin.mediation.MaxError
import timber.log.Timber

/**
 * AppOpenAdLoader is used for loading app open ad from Max
 * To load new ad, call method loadAppOpenAd()
 * This class will translate call back of MaxAdListener and retry loading the ad when needed
 */
class AppOpenAdLoader(private val appOpenKey:String?) : MaxAdListenerAdapter() {
    /**
     * Assigning a new config restarts the retry count at 1, so the new retryCount limit applies
     * from scratch.
     */
    var config: AppOpenManagerConfig = AppOpenManagerConfig()
        set(value) {
            log("updateConfig retryCount = ${value.retryCount} retryInterval = ${value.retryInterval} mode = ${value.mode}")
            field = value
            resetCount()
        }

    private var attemptCount = 1
    /**
     * Counts the requests in the current retry cycle, starting at 1. onAdLoadFailed compares it
     * with config.retryCount, and it returns to 1 after a success, after giving up, or after a
     * config change.
     */
    private var retryCount = 1
    private val handler = Handler()

    private val retryRunnable = Runnable {
        log("Retry loading. Retry count ${++retryCount}")
        // The flag stays true during the delay so that outside calls are ignored. It must be
        // cleared here, or this retry would be rejected by loadAppOpenAd too.
        isAppOpenAdLoading = false
        loadAppOpenAd()
    }

    /**
     * true while a loading request is in progress
     */
    private var isAppOpenAdLoading = false

    private fun log(msg: String) {
        Timber.tag(TAG).d(msg)
    }

    private fun resetCount() {
        log("reset retry count")
        retryCount = 1
    }

    fun loadAppOpenAd() {
        log("loadAppOpenAd isAppOpenAdLoading = $isAppOpenAdLoading")

        // do not start loading if is already loading
        if (isAppOpenAdLoading) {
            log("Won't load ad, awaiting existing loading request to complete")
        } else if (appOpenKey != null) {
            isAppOpenAdLoading = true
            log("call OptimizedAppOpenAds.loadAppOpenAd")
            OptimizedAppOpenAds.loadAppOpenAd(appOpenKey)
        } else
            log("no open app aad unit found")
    }

    /**
     * After the shown ad fails or closes, a replacement is requested.
     */
    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        loadAppOpenAd()
    }

    override fun onAdHidden(ad: MaxAd) {
        loadAppOpenAd()
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        super.onAdLoadFailed(adUnitId, error)

        // With the default retryCount 3, the first failure (count 1) and the second (count 2)
        // schedule retries, and the third (count 3) stops, so there are at most three requests per
        // cycle. A config retryCount of 0 or 1 stops at once, which also keeps the division below
        // from running with 0.
        if (retryCount < config.retryCount) {
            val delay = when(config.mode) {
                AppOpenRetryMode.RetrySequential -> {
                    config.retryInterval
                }
                AppOpenRetryMode.RetryInInterval -> {
                    // With the defaults this gives 30000 / 3 = 10000 ms between tries, while
                    // RetrySequential waits the full 30000 ms.
                    config.retryInterval / config.retryCount
                }
            }

            log("Plan to retry after ${delay / 1000} sec. Retry count $retryCount")
            handler.postDelayed(retryRunnable, delay)
        }
        else {
            log("No more try counts. Stop trying")
            // Clearing the flag and the count lets the next outside loadAppOpenAd call start a new
            // cycle.
            isAppOpenAdLoading = false
            resetCount()
            attemptCount++
        }
    }

    /**
     * Ends the retry cycle. It removes any pending retryRunnable, so a loaded ad is not followed
     * by another request, and it clears the flag so later loads are accepted.
     */
    override fun onAdLoaded(ad: MaxAd) {
        super.onAdLoaded(ad)
        attemptCount++
        handler.removeCallbacks(retryRunnable)
        resetCount()
        isAppOpenAdLoading = false
        log("Stop retrying. Reset retry count to $retryCount")
    }


    companion object {
        private const val TAG = "AppOpenAdLoader"
    }
}
