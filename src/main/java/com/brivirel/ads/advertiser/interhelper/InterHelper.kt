package com.brivirel.ads.advertiser.interhelper

import android.annotation.SuppressLint
import android.content.Context
import androidx.annotation.MainThread
import com.ads.web.WebClientUtils
import com.brivirel.ads.AdsOptimizer
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxErrorCode
import java.util.concurrent.TimeUnit
import kotlin.math.min
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@SuppressLint("CheckResult")
object InterHelper {

    private val state = InterstitialState()
    /**
     * Read once, on first access to this object, so the optimizer instance must already be
     * available then.
     */
    private val config = AdsOptimizer.instance.interConfig
    private val instantInterQueue = InterstitialManager()
    private val cachedInterQueue = InterstitialManager()
    private val reloadListener = CachedInterListener()
    private var loadJob: Job? = null
    private var retryJob: Job? = null

    init {
        log("start initializing InterHelper")

        // Listeners are attached before the session subscription below, so any load started by a
        // session event already reports to the reload listener.
        registerReloadListener()
        registerInstantListener()

        SessionTracker.getInstance()
            .screenStateObservable
            .subscribe(::handleSessionEvent)
    }

    /**
     * Add a listener to receive [MaxAdListener] callbacks.
     */
    fun addCachedInterListener(adListener: MaxAdListener) {
        cachedInterQueue.addListener(adListener)
    }

    /**
     * Add a listener to receive [MaxAdListener] callbacks.
     */
    fun addInstantInterListener(adListener: MaxAdListener) {
        instantInterQueue.addListener(adListener)
    }

    /**
     * Register listener to automatically reload interstitial in [cachedInterQueue]
     */
    private fun registerReloadListener() {
        cachedInterQueue.addListener(reloadListener)
    }

    /**
     * Register listener to show interstitial in [instantInterQueue]
     */
    private fun registerInstantListener() {
        instantInterQueue.addListener(InstantInterListener())
    }

    /**
     * @return true if cached interstitial loaded and ready for show
     */
    fun isCachedInterReady(): Boolean {
        return cachedInterQueue.isReady
    }

    /**
     * Loads interstitial in cache for further show
     *
     * @return false if load can't start.
     */
    @MainThread
    @Synchronized
    fun loadCachedInter(context: Context): Boolean {
        val cachedKey = config.cachedKey

        log("load inter to cache")

        if (cachedKey == null) {
            log("can't prepare interstitial because adunit not exists")
            return false
        }

        if (state.premium) {
            log("can't prepare interstitial because state is premium")
            InterHelperLogger.logState(state)
            return false
        }

        if (!WebClientUtils.isNetworkAvailable(context)) {
            log("can't prepare interstitial because not connected")
            return false
        }

        // Runs before the loaded, loading and showing check, so an explicit load request cancels a
        // pending retry and restarts backoff at one second even when it then returns false.
        retryJob?.cancel()
        reloadListener.resetRetryDelay()

        // At most one cached ad is loaded, loading or showing at a time.
        return if (cachedInterQueue.isReady || cachedInterQueue.isLoading || cachedInterQueue.isShowing) {
            false
        } else {
            // The application context is passed so the queue holds no activity.
            cachedInterQueue.loadAd(context.applicationContext, cachedKey)
        }
    }

    private fun log(text: String) {
        InterHelperLogger.debug("[InterstitialManager] $text")
    }

    /**
     * Handle session events. Load interstitial to internal queue after session started. Stop all
     * loading attempts after session was completed and prevent interstitial to show in active
     * users session.
     */
    private fun handleSessionEvent(event: Int) {
        when (event) {

            200 -> {
                state.setActiveUserSession(false)
            }

            201 -> {
                state.setActiveUserSession(true)
            }

            // active user session completed
            202 -> {
                state.setActiveUserSession(false)
                // Stops a delayed load still waiting from an earlier resume event.
                loadJob?.cancel()
            }

            // resumed, start loading cached interstitial after configured delay
            101 -> {
                state.resume()
                state.setActiveUserSession(true)

                // The delayed call re-checks every precondition when it fires, so state changes in
                // the meantime decide whether loading starts.
                loadJob = GlobalScope.launch(Dispatchers.Default) {
                    log("Delay before start loading cached interstitial ${config.sessionStartCachingDelay} ms")
                    delay(config.sessionStartCachingDelay)
                    // Switches to the main thread because loadCachedInter is marked as main-thread
                    // only.
                    withContext(Dispatchers.Main) {
                        loadCachedInter(AppContext.app.applicationContext)
                    }
                }
            }
        }
    }

    /**
     * Pause displaying interstitial
     */
    fun pause() {
        InterHelperLogger.debug("[pause]")
        state.setPaused(true)
    }

    /**
     * Remove a previously added listener.
     */
    fun removeCachedInterListener(adListener: MaxAdListener) {
        cachedInterQueue.removeListener(adListener)
    }

    /**
     * Resume displaying interstitial.
     */
    fun resume() {
        InterHelperLogger.debug("[resume]")
        state.setPaused(false)
    }

    /**
     * Schedule load [cachedInterQueue] with delay
     */
    private fun scheduleRetryLoadCachedInter(delayMillis: Long) {
        // Replaces the stored job; loadCachedInter cancels whichever retry is stored here.
        retryJob = GlobalScope.launch(Dispatchers.Default) {
            log("schedule retry load cached inter, delay $delayMillis ms")
            delay(delayMillis)
            withContext(Dispatchers.Main) {
                // Retries through the queue directly, so the checks in loadCachedInter are not
                // repeated.
                cachedInterQueue.reloadAd()
            }
        }
    }

    /**
     * Disables showing MAX interstitial ad if [suppress] set to `true`.
     */
    fun setSuppressed(suppress: Boolean) {
        state.setPremium(suppress)
    }

    /**
     * Same as the call below with no extra parameters.
     */
    @MainThread
    fun showCachedInter(): Boolean {
        return showCachedInterWithParams()
    }

    /**
     * Shows inter from [cachedInterQueue].
     *
     * @return false if interstitial wasn't shown
     */
    @MainThread
    @Synchronized
    fun showCachedInterWithParams(params: Map<String, String> = emptyMap()): Boolean {
        if (!cachedInterQueue.isEnabled) {
            log("can't show cached inter: inters are disabled by config")
            return false
        }

        if (!cachedInterQueue.isReady) {
            log("can't show cached inter: not ready")
            return false
        }

        if (state.paused || !state.activeUserSession) {
            log("can't show cached inter: inters are paused")
            return false
        }

        if (state.premium) {
            log("can't show cached inter: state is premium")
            return false
        }

        // All earlier checks must pass; the first failing one returns false and logs why.
        return cachedInterQueue.showAd(params)
    }

    /**
     * [MaxAdListenerAdapter] for preload cached interstitials
     */
    private class CachedInterListener : MaxAdListenerAdapter() {

        /**
         * Backoff per failed load: 1 s, 2 s, 4 s, 8 s, 16 s, 32 s, then 60 s from then on, since
         * 64 s is capped at one minute.
         */
        private var retryDelayMs = TimeUnit.SECONDS.toMillis(1)

        fun resetRetryDelay() {
            retryDelayMs = TimeUnit.SECONDS.toMillis(1)
        }

        /**
         * Refills the cache once a shown ad is dismissed; loadCachedInter also resets the backoff.
         */
        override fun onAdHidden(ad: MaxAd) {
            log("requesting cached inter reload")
            loadCachedInter(AppContext.app)
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            // These two error codes neither schedule a retry nor grow the delay.
            if (error.code == MaxErrorCode.NO_FILL
                || error.code == MaxErrorCode.NO_NETWORK
            ) return

            scheduleRetryLoadCachedInter(retryDelayMs)

            retryDelayMs = min(
                TimeUnit.MINUTES.toMillis(1),
                retryDelayMs * 2
            )
        }

        override fun onAdLoaded(ad: MaxAd) {
            super.onAdLoaded(ad)
            // A successful load makes the next failure start again at one second.
            resetRetryDelay()
        }

    }

    /**
     * [MaxAdListenerAdapter] that shows the instant interstitial as soon as it is loaded
     */
    private class InstantInterListener : MaxAdListenerAdapter() {

        override fun onAdLoaded(ad: MaxAd) {
            log("instant inter loaded")
            InterHelperLogger.logState(state)

            // Shown only while a user session is active and ads are not suppressed; otherwise the
            // loaded ad is left in the queue.
            if (state.activeUserSession && !state.premium) {
                instantInterQueue.showAd()
            } else {
                log("instant inter wasn't showed because of current state")
            }
        }

    }

}
