/*
 * Follows OptimizedBannerView through its life. It holds a shadowed MaxAdView as its only child,
 * and the shadow counts loads and tracks auto-refresh and destruction. The banner loads nothing
 * until the optimizer is ready, visibility switches refresh off and on, a new banner config swaps
 * in a fresh ad view, and leaving the window destroys the child.
 */
package com.applovin.mobileads

import android.app.Activity
import android.view.View
import com.ads.config.optimizer.OptimizerConfigImpl
import com.applovin.mediation.ads.MaxAdView
import com.brivirel.ads.AdsOptimizer
import com.brivirel.ads.ShadowMaxAdView
import com.brivirel.ads.sharedOptimizer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMaxAdView::class], instrumentedPackages = ["com.applovin.mediation.ads.MaxAdView"])
class OptimizedBannerViewTest {

    /**
     * The activity is built before the optimizer because the optimizer is created from the
     * activity's application.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    // an optimizer of this test's application (its resources tell phone from tablet), not yet ready
    private val optimizer = run {
        AdsOptimizer.instance = null
        sharedOptimizer(activity.application)
    }

    /**
     * The banner keeps its ad view at child index 0.
     */
    private fun adViewOf(banner: OptimizedBannerView) = banner.getChildAt(0) as MaxAdView

    private fun shadow(adView: MaxAdView) = Shadow.extract<ShadowMaxAdView>(adView)

    @Test
    fun theBannerLoadsWhenReadyPausesWhenHiddenAndReloadsOnConfigChanges() {
        val banner = OptimizedBannerView(activity, "U")
        activity.setContentView(banner)
        val adView = adViewOf(banner)
        assertEquals(1, banner.childCount)
        // The ad view exists as soon as the banner is constructed, but it loads nothing before the
        // optimizer is ready.
        assertEquals(0, shadow(adView).loads)

        // The ready signal alone triggers the first load.
        optimizer.readySubject.onNext(true)
        assertEquals(1, shadow(adView).loads)

        banner.visibility = View.GONE
        assertFalse(shadow(adView).refreshing)
        banner.visibility = View.VISIBLE
        assertTrue(shadow(adView).refreshing)
        // Hiding the banner stops auto-refresh, and showing it again restarts refresh and loads
        // once more: 1 + 1 = 2 loads.
        assertEquals(2, shadow(adView).loads)

        (optimizer.config as OptimizerConfigImpl).getLoader().parseAndApply("""{"banner_config":{"phone_adunit":"B1"}}""")
        // The rebuild after the config change can be observed only after the main looper runs its
        // queued work.
        ShadowLooper.idleMainLooper()
        val newAdView = adViewOf(banner)
        assertNotSame(adView, newAdView)
        assertTrue(shadow(adView).destroyed)
        // The old ad view is destroyed and the new one is loaded once, so the two views never load
        // side by side.
        assertEquals(1, shadow(newAdView).loads)

        // Replacing the content view detaches the banner, which destroys its ad view and removes
        // it.
        activity.setContentView(View(activity))
        assertTrue(shadow(newAdView).destroyed)
        assertEquals(0, banner.childCount)
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsShowTheTabletAdUnit() {
        (optimizer.config as OptimizerConfigImpl).getLoader().parseAndApply(
            """{"banner_config":{"phone_adunit":"B1","tablet_adunit":"B2"}}""")

        // Without an explicit ad unit, the banner takes the configured key, and on sw600dp that is
        // the tablet key B2.
        assertEquals("B2", adViewOf(OptimizedBannerView(activity)).adUnitId)
    }
}
