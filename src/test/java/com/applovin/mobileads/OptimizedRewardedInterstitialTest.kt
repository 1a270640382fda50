/*
 * Checks that OptimizedRewardedInterstitial holds loadAd back until the optimizer's readySubject
 * emits true, and that SDK callbacks, called here by hand, update its loading and showing state
 * and reach added listeners. The listener overrides only onAdLoaded and onRewardedVideoStarted.
 */
package com.applovin.mobileads

import android.app.Activity
import com.applovin.mediation.MaxAd
import com.applovin.rewarded.RewardedVideoManagerListener
import com.brivirel.ads.AdsOptimizer
import com.brivirel.ads.fakeMaxAd
import com.brivirel.ads.sharedOptimizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OptimizedRewardedInterstitialTest {

    @Test
    fun loadsOnceTheOptimizerIsReadyAndPassesTheAdsEventsOn() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Clearing the instance makes sharedOptimizer build a fresh optimizer that is not yet
        // ready.
        AdsOptimizer.instance = null
        val optimizer = sharedOptimizer(activity.application)
        val events = mutableListOf<String>()
        val ad = OptimizedRewardedInterstitial(activity, "RI")
        ad.addAdListener(object : RewardedVideoManagerListener() {
            override fun onAdLoaded(ad: MaxAd) { events.add("loaded") }
            override fun onRewardedVideoStarted(ad: MaxAd) { events.add("started") }
        })

        ad.loadAd()
        // Before the ready signal, the load request is only held and nothing is loading.
        assertFalse(ad.isLoading)
        optimizer.readySubject.onNext(true)
        assertTrue(ad.isLoading)

        ad.onAdLoaded(fakeMaxAd("RI"))
        ad.onRewardedVideoStarted(fakeMaxAd("RI"))
        ad.onAdDisplayed(fakeMaxAd("RI"))
        // A loaded ad stops loading, and being displayed marks it as showing.
        assertFalse(ad.isLoading)
        assertTrue(ad.isShowing)
        // onAdDisplayed is not overridden by this listener, so only two events are recorded.
        assertEquals(listOf("loaded", "started"), events)
    }
}
