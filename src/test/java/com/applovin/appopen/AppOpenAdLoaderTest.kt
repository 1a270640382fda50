/*
 * Checks AppOpenAdLoader in RetryInInterval mode against a shadowed MaxAppOpenAd that only counts
 * loadAd calls. A failed load is retried within 10 seconds of main-looper time, and a successful
 * load stops the retry that is still pending. Before loading, the session tracker gets a top
 * activity and the optimizer is marked ready.
 */
package com.applovin.appopen

import android.app.Activity
import com.applovin.impl.mediation.MaxErrorImpl
import com.brivirel.ads.ShadowMaxAppOpenAd
import com.brivirel.ads.ShadowMaxNativeAdLoader
import com.brivirel.ads.ShadowMaxRewardedAd
import com.brivirel.ads.fakeMaxAd
import com.brivirel.ads.sharedOptimizer
import com.brivirel.android.sessiontracker.SessionTracker
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(
    shadows = [ShadowMaxRewardedAd::class, ShadowMaxAppOpenAd::class, ShadowMaxNativeAdLoader::class],
    instrumentedPackages = ["com.applovin.mediation"]
)
class AppOpenAdLoaderTest {

    @Test
    fun retriesInIntervalModeSpreadTheIntervalAndStopOnceLoaded() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SessionTracker.getInstance().init(activity.application)
        SessionTracker.getInstance().onActivityCreated(activity, null)
        sharedOptimizer(activity.application).readySubject.onNext(true)
        // The count is a companion var shared by every test in the sandbox, so it is reset before
        // loading.
        ShadowMaxAppOpenAd.loads = 0
        val loader = AppOpenAdLoader("A1")
        loader.config = AppOpenManagerConfig(mode = AppOpenRetryMode.RetryInInterval)

        loader.loadAppOpenAd()
        loader.onAdLoadFailed("A1", MaxErrorImpl(-1, "network"))
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS)
        // One failure and 10 seconds of looper time give one retry: 1 initial load plus 1 retry
        // makes 2.
        assertEquals(2, ShadowMaxAppOpenAd.loads)

        loader.onAdLoadFailed("A1", MaxErrorImpl(-1, "network"))
        // A failure schedules a retry, and the success that follows cancels it: a whole minute
        // later the count is still 2.
        loader.onAdLoaded(fakeMaxAd("A1"))
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        assertEquals(2, ShadowMaxAppOpenAd.loads)
    }
}
