/*
 * Shows the splash layout while trying to display a starting full-screen ad, and hides the splash
 * through the activity once the ad is shown, fails, or a timeout passes. onStart picks the
 * timeout, registers the ad listener, then either shows an already loaded ad or starts loading
 * one, arming a timer in each case. finishSplash is the common exit: it unregisters the listener,
 * disposes both stored timers and calls hideSplash.
 */
package com.brivirel.myclockfree.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.activity.MainAdsActivity
import com.brivirel.myclockfree.ads.AdPlacement
import com.brivirel.myclockfree.ads.AdsManager
import com.brivirel.myclockfref.R
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class SplashFragment : Fragment() {

    private inner class AdViewListener : MaxAdViewAdListener {

        override fun onAdLoaded(ad: MaxAd) {
            // A load cancels both timers, so from here only the display or failure callbacks end
            // the splash.
            fallbackDisposable?.dispose()
            adDisposable?.dispose()

            AdsManager.getInstance().showFullScreenAds(AdPlacement.STARTING_ADS)
        }

        override fun onAdDisplayed(ad: MaxAd) {
            // This timer's subscription is not stored, so finishSplash cannot cancel it.
            Single.timer(200L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { finishSplash(true) }
                .subscribe()
        }

        override fun onAdHidden(ad: MaxAd) {}

        override fun onAdClicked(ad: MaxAd) {}

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
            finishSplash(false)
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
            finishSplash(false)
        }

        override fun onAdExpanded(ad: MaxAd) {}

        override fun onAdCollapsed(ad: MaxAd) {}
    }

    private var fallbackDisposable: Disposable? = null
    private var adDisposable: Disposable? = null
    /**
     * Timeout in seconds; 4 stays in force when findDatabase returns null.
     */
    private var delaySeconds: Long = 4

    private val adListener = AdViewListener()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_splash, container, false)
    }

    override fun onStart() {
        super.onStart()
        val setting = ClockApplication.findDatabase()
        if (setting != null) delaySeconds = setting.splashTimeout

        InterHelper.addCachedInterListener(adListener)

        if (AdsManager.getInstance().isAdLoaded()) {
            AdsManager.getInstance().showFullScreenAds(AdPlacement.STARTING_ADS)

            // With delaySeconds 4, the splash ends after 4 seconds unless a display or failure
            // callback ends it first.
            adDisposable = Single.timer(delaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { finishSplash(false) }
                .subscribe()
        } else {
            // Ad was not loaded yet
            AdsManager.getInstance().start(activity)
            fallbackDisposable = Single.timer(delaySeconds, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess {
                    // Rechecks after the wait: an ad loaded by now is shown and left to the
                    // listener callbacks to end the splash, otherwise the splash ends here.
                    if (AdsManager.getInstance().isAdLoaded()) {
                        AdsManager.getInstance().showFullScreenAds(AdPlacement.STARTING_ADS)
                    } else {
                        finishSplash(false)
                    }
                }
                .subscribe()
        }
    }

    private fun finishSplash(fromAd: Boolean) {
        InterHelper.removeCachedInterListener(adListener)
        fallbackDisposable?.dispose()
        adDisposable?.dispose()
        (activity as? MainAdsActivity)?.hideSplash()
    }
}
