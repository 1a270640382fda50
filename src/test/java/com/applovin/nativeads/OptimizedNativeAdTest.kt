/*
 * Tests OptimizedNativeAd's auto-refresh against a shadowed MaxNativeAdLoader that counts loads.
 * With a phone key configured, one load runs on request. With the interval set to 0 and refresh
 * on, the next load comes between 14 and 15 seconds later. Hiding the view stops the refresh that
 * a load has scheduled.
 */
package com.applovin.nativeads

import android.app.Activity
import android.view.View
import com.ads.config.optimizer.OptimizerConfigImpl
import com.brivirel.ads.ShadowMaxAppOpenAd
import com.brivirel.ads.ShadowMaxNativeAdLoader
import com.brivirel.ads.ShadowMaxRewardedAd
import com.brivirel.ads.sharedOptimizer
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
class OptimizedNativeAdTest {

    @Test
    fun aShownNativeAdRefreshesEveryIntervalUntilHidden() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val optimizer = sharedOptimizer(activity.application)
        optimizer.readySubject.onNext(true)
        (optimizer.config as OptimizerConfigImpl).getLoader().parseAndApply(
            """{"native_config":{"phone_adunit":"N1"}}""")
        // The counter is static and shared across tests, so it is reset before the ad is made.
        ShadowMaxNativeAdLoader.loads = 0
        val nativeAd = OptimizedNativeAd(activity)
        activity.setContentView(nativeAd)

        nativeAd.loadAd()
        assertEquals(1, ShadowMaxNativeAdLoader.loads)
        // An interval of 0 still leads to a refresh between 14 and 15 seconds later, not at once.
        nativeAd.setRefreshInterval(0)
        nativeAd.setAutoRefreshEnabled(true)
        ShadowLooper.idleMainLooper(14, TimeUnit.SECONDS)
        assertEquals(1, ShadowMaxNativeAdLoader.loads)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(2, ShadowMaxNativeAdLoader.loads)

        // the refresh scheduled by a load stops when the view is hidden
        nativeAd.setAutoRefreshEnabled(true)
        // Once the view is GONE, a minute of looper time brings no third load.
        nativeAd.visibility = View.GONE
        ShadowLooper.idleMainLooper(1, TimeUnit.MINUTES)
        assertEquals(2, ShadowMaxNativeAdLoader.loads)
    }
}
