/*
 * Single entry point for rewarded video. It binds one fan-out listener to the MAX ad for the
 * configured key, keeps an ad loaded through RewardedVideoLoader, and shows it on the current
 * activity. Initialization runs on the main thread: it registers the fan-out for ad, revenue and
 * request events once, only updates the activity on later calls, and then loads if no ad is ready.
 * The fan-out forwards ad events to every registered listener, including the loader, and reports
 * them to AnalyticsTracker. Each report is tagged with rewardedSeries, an ID renewed at each ad
 * request.
 */
package com.applovin.rewarded

import android.app.Activity
import android.os.Looper
import androidx.annotation.MainThread
import com.brivirel.ads.AdsOptimizer
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.brivirel.ads.analytics.AdAnalytics
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdRequestListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet
import timber.log.Timber

object RewardedVideoManager {
    const val TAG = "RewardedVideoManager"
    /**
     * This stays false while the key is null, so hasVideo then always returns false and init
     * retries the binding on every call.
     */
    private var isInitialized = false
    private val listener = MaxRewardedAdListenerExt()
    /**
     * The key is read once, when this object is first accessed.
     */
    private val rewardedKey: String? = AdsOptimizer.getInstance().rewardedConfig.key
    private var rewardedSeries = createAdsSeries()
    private var loader = RewardedVideoLoader(rewardedKey)

    init {
        // the loader follows ad events to retry failed loads
        addListener(loader)
    }

    private fun createAdsSeries() = UUID.randomUUID().toString()

    fun addListener(listener: MaxRewardedAdListener) {
        this.listener.add(listener)
    }

    private fun getActivity(): Activity? = SessionTracker.getInstance().topActivity

    /**
     * Returns false if not initialized, if there is no key, or if there is no top activity;
     * otherwise it reports whether the ad is ready.
     */
    fun hasVideo(): Boolean = isInitialized && rewardedKey?.let {
        getActivity()?.let { activity ->
            OptimizedRewardedVideos.hasRewardedVideo(it, activity)
        }
    } ?: false

    private fun log(message: String) {
        Timber.tag(TAG).d(message)
    }

    @MainThread
    private fun init(activity: Activity) {
        if (!isInitialized) {
            rewardedKey?.let {
                OptimizedRewardedVideos.setRewardedVideoListener(listener, it, activity)
                OptimizedRewardedVideos.setRewardedVideoRevenueListener(listener, it, activity)
                OptimizedRewardedVideos.setRewardedVideoRequestListener(listener, it, activity)
                isInitialized = true
            }
        } else {
            MaxRewardedAd.updateActivity(activity)
        }
        // Checked after binding so a ready ad is not reloaded; the loader also ignores the call
        // while a load is in flight.
        if (!hasVideo())
            loader.loadRewardedVideo()
    }

    fun initializeRewardedVideo(activity: Activity) {
        // Runs inline on the main thread and otherwise posts to the activity's UI thread, so init
        // always runs on main.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            //call in UI thread
            init(activity)
        } else {
            activity.runOnUiThread { init(activity) }
        }
    }

    fun loadRewardedVideo() {
        if (!hasVideo())
            loader.loadRewardedVideo()
    }

    fun removeListener(listener: MaxRewardedAdListener) {
        this.listener.remove(listener)
    }

    fun showRewardedVideo() {
        // This uses currentActivity rather than topActivity; null is treated as the app being in
        // the background.
        val activity = SessionTracker.getInstance().currentActivity
        if (activity == null) {
            log("unable to start rewarded video while app is in background")
            return
        }
        // Without a ready ad it falls through and starts a load instead of showing.
        if (hasVideo()) {
            rewardedKey?.let {
                OptimizedRewardedVideos.showRewardedVideo(it, activity)
                return
            }
        }
        loader.loadRewardedVideo()
    }

    fun updateConfig(config: RewardedVideoManagerConfig) {
        // This goes through the loader's setter, which also resets its retry count.
        loader.config = config
    }

    class MaxRewardedAdListenerExt : MaxRewardedAdListener, MaxAdRevenueListener, MaxAdRequestListener {
        /**
         * A copy-on-write set ignores duplicates and lets listeners be added or removed while an
         * event is being dispatched.
         */
        private val listeners = CopyOnWriteArraySet<MaxRewardedAdListener>()

        fun add(l: MaxRewardedAdListener) = listeners.add(l)

        fun remove(l: MaxRewardedAdListener) = listeners.remove(l)

        override fun onAdClicked(ad: MaxAd) {
            log("onAdClicked(adUnitId='${ad.adUnitId}')")
            listeners.forEach { it.onAdClicked(ad) }
        }

        override fun onAdDisplayFailed(ad: MaxAd, e: MaxError) {
            log("onAdDisplayFailed(adUnitId='${ad.adUnitId}', errorCode='${e.code}')")
            listeners.forEach { it.onAdDisplayFailed(ad, e) }
        }

        override fun onAdDisplayed(ad: MaxAd) {
            log("onAdDisplayed(adUnitId='${ad.adUnitId}')")
            listeners.forEach { it.onAdDisplayed(ad) }
        }

        override fun onAdHidden(ad: MaxAd) {
            log("onAdHidden(adUnitId='${ad.adUnitId}')")
            listeners.forEach { it.onAdHidden(ad) }
            AnalyticsTracker.getInstance()
                .trackRewardedClose(ad.networkName, ad.adUnitId, rewardedSeries)
        }

        override fun onAdLoadFailed(adUnitId: String, e: MaxError) {
            log("onAdLoadFailed(adUnitId='${adUnitId}', errorCode='${e.code}')")
            listeners.forEach { it.onAdLoadFailed(adUnitId, e) }
            AnalyticsTracker.getInstance()
                .trackRewardedError(adUnitId, e.code, e.message, rewardedSeries)
        }

        override fun onAdLoaded(ad: MaxAd) {
            log("onAdLoaded(adUnitId='${ad.adUnitId}')")
            listeners.forEach { it.onAdLoaded(ad) }
        }

        override fun onAdRequestStarted(adUnitId: String) {
            // Request starts are not forwarded to listeners. They start a new series and report
            // rewardedKey rather than the adUnitId argument.
            log("onAdLoaded(adUnitId='${rewardedKey}')")
            // The new ID groups this request's later load, impression, close and revenue events.
            rewardedSeries = createAdsSeries()
            AnalyticsTracker.getInstance().trackRewardedRequest(rewardedKey, rewardedSeries)
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            // Revenue is reported only when a top activity exists, and it is not forwarded to
            // listeners.
            getActivity()?.let {
                val payload = AdAnalytics.buildPayload(ad, it)
                AnalyticsTracker.getInstance().trackRevenue(payload, rewardedSeries)
            }
        }

        override fun onRewardedVideoCompleted(ad: MaxAd) {
            log("onRewardedVideoCompleted(adUnitIds='${ad.adUnitId}')")
            listeners.forEach { it.onRewardedVideoCompleted(ad) }
            AnalyticsTracker.getInstance().trackRewardedClick(ad.networkName, ad.adUnitId, rewardedSeries)
        }

        override fun onRewardedVideoStarted(ad: MaxAd) {
            log("onRewardedVideoStarted(adUnitId='${ad.adUnitId}')")
            listeners.forEach { it.onRewardedVideoStarted(ad) }
            AnalyticsTracker.getInstance().trackRewardedImp(ad.networkName, ad.adUnitId, rewardedSeries)
        }

        override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
            log("onUserRewarded(adUnitIds='${ad.adUnitId}')")
            listeners.forEach { it.onUserRewarded(ad, reward) }
        }
    }
}
