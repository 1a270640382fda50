/*
 * Wraps the MAX rewarded ad for an ad unit and activity, passing readiness checks, listener setup
 * and showing straight to it. Loads are deferred until the optimizer's ready stream emits. Each
 * load request is a subscription kept in a shared CompositeDisposable. Clearing the main listener
 * disposes all pending subscriptions and swaps in a new container, so later loads can still
 * subscribe. Each emission loads on the session tracker's top activity and does nothing when there
 * is none.
 */
package com.applovin.rewarded

import android.app.Activity
import com.brivirel.ads.AdsOptimizer
import com.brivirel.ads.OptimizerLog
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.mediation.MaxAdRequestListener
import com.applovin.mediation.MaxAdRevenueListener
import com.applovin.mediation.MaxRewardedAdListener
import com.applovin.mediation.ads.MaxRewardedAd
import io.reactivex.disposables.CompositeDisposable

object OptimizedRewardedVideos {
    private const val TAG = "OptimizedRewardedVideos"
    /**
     * This is a var because a disposed CompositeDisposable disposes anything added to it later, so
     * it is replaced rather than reused after dispose.
     */
    private var mDisposables = CompositeDisposable()

    @JvmStatic
    fun getRewardedAd(adUnit: String, activity: Activity): MaxRewardedAd {
        return MaxRewardedAd.getInstance(adUnit, activity)
    }

    @JvmStatic
    fun hasRewardedVideo(adUnit: String, activity: Activity): Boolean {
        return getRewardedAd(adUnit, activity).isReady
    }

    @JvmStatic
    fun loadRewardedVideo(adUnit: String) {
        OptimizerLog.logDebug(TAG, "Request load ad. Optimizer initialized: %b", AdsOptimizer.getInstance().isEnabled)
        // The subscription stays in mDisposables and keeps reacting to emissions until
        // setRewardedVideoListener is called with a null listener.
        mDisposables.add(
            AdsOptimizer.getInstance().readyObservable.subscribe {
                OptimizerLog.logDebug(TAG, "Load ad. Optimizer initialized: %b", AdsOptimizer.getInstance().isEnabled)
                // The activity is looked up when the optimizer emits, not when the load was
                // requested, because that can be much later.
                val activity = SessionTracker.getInstance().topActivity
                if (activity != null) {
                    getRewardedAd(adUnit, activity).loadAd()
                }
            }
        )
    }

    @JvmStatic
    fun setRewardedVideoListener(listener: MaxRewardedAdListener?, adUnit: String, activity: Activity) {
        getRewardedAd(adUnit, activity).setListener(listener)
        // A null listener means teardown: pending load subscriptions are disposed along with the
        // listener.
        if (listener == null) {
            mDisposables.dispose()
            mDisposables = CompositeDisposable()
        }
    }

    @JvmStatic
    fun setRewardedVideoRequestListener(listener: MaxAdRequestListener?, adUnit: String, activity: Activity) {
        getRewardedAd(adUnit, activity).setRequestListener(listener)
    }

    @JvmStatic
    fun setRewardedVideoRevenueListener(listener: MaxAdRevenueListener?, adUnit: String, activity: Activity) {
        getRewardedAd(adUnit, activity).setRevenueListener(listener)
    }

    @JvmStatic
    fun showRewardedVideo(adUnit: String, activity: Activity) {
        getRewardedAd(adUnit, activity).showAd()
    }
}
