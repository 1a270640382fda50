/*
 * Keeps at most one MaxAppOpenAd instance and sends every load, show and listener call through it.
 * getAppOpenAd returns the cached instance when the ad unit id matches. Otherwise it destroys the
 * cached instance and builds a new one, so a call with another unit id discards the old ad along
 * with its listeners. A load waits on AdsOptimizer's readyObservable and requests an ad only after
 * it emits true while a top activity exists. The subscription is held in a CompositeDisposable,
 * which each load clears and a null ad listener disposes.
 */
package com.applovin.appopen

import android.content.Context
import com.brivirel.ads.AdsOptimizer
import com.brivirel.ads.OptimizerLog
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxAdRequestListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.ads.MaxAppOpenAd
import io.reactivex.disposables.CompositeDisposable

object OptimizedAppOpenAds {
    private var appOpenAd: MaxAppOpenAd? = null
    private const val TAG = "OptimizedAppOpenAds"
    private var mDisposables = CompositeDisposable()

    @JvmStatic
    fun getAppOpenAd(adUnit: String, context: Context): MaxAppOpenAd {
        // For example, a call for unit B while unit A is cached destroys A, and listeners set on A
        // must then be set again on B.
        return if (appOpenAd != null && appOpenAd!!.adUnitId == adUnit) {
            appOpenAd!!
        } else {
            appOpenAd?.destroy()
            appOpenAd = MaxAppOpenAd(adUnit, context)
            appOpenAd!!
        }
    }

    @JvmStatic
    fun hasAppOpenAd(adUnit: String, context: Context): Boolean {
        // May create the instance as a side effect, then reports whether the SDK holds a loaded
        // ad.
        return getAppOpenAd(adUnit, context).isReady
    }

    @JvmStatic
    fun loadAppOpenAd(appOpenUnitId: String) {
        val key = appOpenUnitId
        OptimizerLog.logDebug(
            TAG,
            "Request load ad. Optimizer initialized: %b",
            AdsOptimizer.getInstance().isEnabled
        )
        // Each call replaces the previous subscription; it is also released when setAppOpenAdListener receives null.
        mDisposables.clear()
        // Each true value received while subscribed calls loadAd. A false or null value does
        // nothing and leaves the subscription waiting.
        mDisposables.add(
            AdsOptimizer.getInstance().readyObservable.subscribe { ready: Boolean? ->
                if (ready == true) {
                    OptimizerLog.logDebug(
                        TAG,
                        "Load ad. Optimizer initialized: %b",
                        AdsOptimizer.getInstance().isEnabled
                    )
                    val activity = SessionTracker.getInstance().topActivity
                    if (activity != null) {
                        // If no instance exists for the key, one is created here with the top
                        // activity as context.
                        getAppOpenAd(key, activity).loadAd()
                    }
                }
            })
    }

    @JvmStatic
    fun setAppOpenAdListener(
        listener: MaxAdListener?, adUnit: String,
        context: Context
    ) {
        getAppOpenAd(adUnit, context).setListener(listener)
        if (listener == null) {
            // A disposed CompositeDisposable disposes anything added to it afterwards, so a fresh
            // one is created for later loads.
            mDisposables.dispose()
            mDisposables = CompositeDisposable()
        }
    }

    @JvmStatic
    fun setAppOpenAdRequestListener(
        listener: MaxAdRequestListener?,
        adUnit: String, context: Context
    ) {
        getAppOpenAd(adUnit, context).setRequestListener(listener)
    }

    @JvmStatic
    fun setAppOpenAdRevenueListener(
        listener: MaxAdRevenueListener?,
        adUnit: String, context: Context
    ) {
        getAppOpenAd(adUnit, context).setRevenueListener(listener)
    }

    @JvmStatic
    fun showAppOpenAd(adUnit: String, context: Context) {
        getAppOpenAd(adUnit, context).showAd()
    }
}
