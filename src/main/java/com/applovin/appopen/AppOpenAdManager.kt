/*
 * Singleton that connects the app open ad unit, whose key comes from AdsOptimizer's config, to a
 * listener fan-out and to an AppOpenAdLoader. init registers one MaxOpenAppAdListenerExt as the
 * ad, revenue and request listener of the shared MaxAppOpenAd. That object forwards each ad
 * callback to every added MaxAdListener, the loader included, and reports analytics. hasAd gates
 * both loading and showing. interSeries is a random id that is replaced on each ad request and
 * sent with the request, click, impression, close, error and revenue events that follow it.
 */
package com.applovin.appopen

import android.content.Context
import androidx.annotation.MainThread
import com.brivirel.ads.AdsOptimizer
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.brivirel.ads.analytics.AdAnalytics
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRequestListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxError
import timber.log.Timber
import java.util.UUID
import java.util.concurrent.CopyOnWriteArraySet

object AppOpenAdManager {
    const val TAG = "AppOpenAdManager"
    private val listener: MaxOpenAppAdListenerExt = MaxOpenAppAdListenerExt()
    /**
     * Shared with the nested listener class, which replaces it in onAdRequestStarted.
     */
    private var interSeries = createAdsSeries()

    /**
     * The key is read once, when the object is first used. The loader keeps that value even if
     * AdsOptimizer's key changes later.
     */
    private var loader: AppOpenAdLoader = AppOpenAdLoader(getAppOpenKey())
    private var isInitialized = false

    init {
        // Registers the loader so that its retry logic receives the load results passed through
        // the fan-out listener.
        addListener(loader)
    }

    private fun createAdsSeries() = UUID.randomUUID().toString()
    private fun getActivity() = SessionTracker.getInstance().topActivity

    private fun getAppOpenKey(): String? {
        return AdsOptimizer.getInstance().appOpenConfig.key
    }

    private fun log(msg: String) {
        Timber.tag(TAG).d(msg)
    }

    fun addListener(listener: MaxAdListener) {
        AppOpenAdManager.listener.add(listener)
    }

    fun hasAd(): Boolean {
        val appOpenKey = getAppOpenKey()

        // Evaluation stops at the first false term, so getActivity()!! runs only after a non-null
        // check. hasAppOpenAd may create a fresh ad instance for the key as a side effect.
        return isInitialized && appOpenKey != null
                && getActivity() != null && OptimizedAppOpenAds.hasAppOpenAd(
            appOpenKey, getActivity()!!
        )
    }

    /**
     * Listeners are attached at most once, and only when a key exists. Without a key,
     * isInitialized stays false and a later init tries again. A load is requested whenever no
     * ready ad exists, even on repeated calls.
     */
    @MainThread
    fun init(context: Context) {
        if (!isInitialized) {
            val adUnitId = getAppOpenKey()
            if (adUnitId != null) {
                OptimizedAppOpenAds.setAppOpenAdListener(listener, adUnitId, context)
                OptimizedAppOpenAds.setAppOpenAdRevenueListener(listener, adUnitId, context)
                OptimizedAppOpenAds.setAppOpenAdRequestListener(listener, adUnitId, context)
                isInitialized = true
            }
        }

        if (!hasAd())
            loader.loadAppOpenAd()
    }

    fun loadOpenAppAd() {
        if (!hasAd())
            loader.loadAppOpenAd()
    }

    fun removeListener(listener: MaxAdListener) {
        AppOpenAdManager.listener.remove(listener)
    }

    fun showOpenAppAd() {
        // A null currentActivity is treated as the app being in the background, so nothing is
        // shown or loaded.
        val activity = SessionTracker.getInstance().currentActivity

        if (activity == null)
            log("unable to start open app add while app is in background")
        else {
            val appOpenKey = getAppOpenKey()
            // Without a ready ad, a load is requested instead, and the loader ignores it if one is
            // already in progress.
            if (hasAd() && appOpenKey != null)
                OptimizedAppOpenAds.showAppOpenAd(appOpenKey, activity)
            else
                loader.loadAppOpenAd()
        }
    }

    /**
     * The loader's config setter also resets its retry count.
     */
    fun updateConfig(config: AppOpenManagerConfig) {
        loader.config = config
    }

    /**
     * The single listener given to the SDK, which copies each callback to the registered
     * listeners. CopyOnWriteArraySet lets a listener add or remove listeners while a dispatch loop
     * runs, and a duplicate registration is dropped with add returning false.
     */
    class MaxOpenAppAdListenerExt : MaxAdListener, MaxAdRevenueListener,
        MaxAdRequestListener {
        private val listeners: MutableSet<MaxAdListener> = CopyOnWriteArraySet()

        fun add(l: MaxAdListener): Boolean {
            return listeners.add(l)
        }

        override fun onAdClicked(ad: MaxAd) {
            log("onAdClicked(adUnitId='" + ad.adUnitId + "')")
            for (l in listeners) l.onAdClicked(ad)

            // Analytics run after all listeners have been notified, using the current series id.
            AnalyticsTracker.getInstance().trackAppOpenClick(
                ad.networkName, ad.adUnitId, interSeries
            )
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            log(
                "onAdDisplayFailed(adUnitId='" + ad.adUnitId + "', errorCode='" + error.code + "')"
            )
            for (l in listeners) l.onAdDisplayFailed(ad, error)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            log("onAdDisplayed(adUnitId='" + ad.adUnitId + "')")
            for (l in listeners) l.onAdDisplayed(ad)

            AnalyticsTracker.getInstance().trackAppOpenImp(
                ad.networkName, ad.adUnitId, interSeries
            )
        }

        override fun onAdHidden(ad: MaxAd) {
            log("onAdHidden(adUnitId='" + ad.adUnitId + "')")
            for (l in listeners) l.onAdHidden(ad)

            AnalyticsTracker.getInstance().trackAppOpenClose(
                ad.networkName, ad.adUnitId, interSeries
            )
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            log("onAdLoadFailed(adUnitId='" + adUnitId + "', errorCode='" + error.code + "')")
            for (l in listeners) l.onAdLoadFailed(adUnitId, error)

            AnalyticsTracker.getInstance().trackAppOpenError(
                adUnitId,
                error.code,
                error.message, interSeries
            )
        }

        override fun onAdLoaded(ad: MaxAd) {
            log("onAdLoaded(adUnitId='" + ad.adUnitId + "')")
            for (l in listeners) l.onAdLoaded(ad)
        }

        override fun onAdRequestStarted(adUnitId: String) {
            log("onAdLoaded(adUnitId='" + getAppOpenKey() + "')")

            // Each new request gets a new series id, which the later events of this request carry.
            interSeries = createAdsSeries()

            AnalyticsTracker.getInstance().trackAppOpenRequest(
                getAppOpenKey(), interSeries
            )
        }

        override fun onAdRevenuePaid(ad: MaxAd) {
            // Revenue is reported only when a top activity exists, because the payload is built
            // with it.
            val activity = getActivity()
            if (activity != null) {
                val adPayload = AdAnalytics.buildPayload(ad, activity)
                AnalyticsTracker.getInstance().trackRevenue(adPayload, interSeries)
            }
        }

        fun remove(l: MaxAdListener): Boolean {
            return listeners.remove(l)
        }
    }
}
