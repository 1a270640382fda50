/*
 * Tests InterHelper's cached interstitial and InterstitialManager against ShadowMaxInterstitialAd,
 * which records each interstitial whose load is requested and lets the test mark it ready. Setup
 * marks the optimizer ready, applies an inter config with cached key C1, gives the session tracker
 * a top activity and clears the recorded loads. InterHelper is an object whose state outlives each
 * test, so tearDown lifts suppression and pause, emits 202 and destroys the cached queue through
 * reflection.
 */
package com.brivirel.ads.advertiser.interhelper

import android.app.Activity
import com.ads.config.optimizer.OptimizerConfigImpl
import com.applovin.impl.mediation.MaxErrorImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxError
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mobileads.OptimizedInterstitial
import com.brivirel.ads.AdsOptimizer
import com.brivirel.ads.ShadowMaxInterstitialAd
import com.brivirel.ads.fakeMaxAd
import com.brivirel.ads.sharedOptimizer
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ShadowMaxInterstitialAd::class], instrumentedPackages = ["com.applovin.mediation.ads.MaxInterstitialAd"])
class InterHelperTest {

    private val app = RuntimeEnvironment.getApplication()
    private lateinit var optimizer: AdsOptimizer

    @Before
    fun setUp() {
        AppContext.init(app)
        optimizer = sharedOptimizer(app)
        optimizer.readySubject.onNext(true)
        (optimizer.config as OptimizerConfigImpl).getLoader().parseAndApply(
            """{"inter_config":{"phone_adunit":"I1","cached":{"phone_adunit":"C1"}}}""")
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SessionTracker.getInstance().init(app)
        SessionTracker.getInstance().onActivityCreated(activity, null)
        // Clearing comes after setup, so only loads started by the test are counted.
        ShadowMaxInterstitialAd.loads.clear()
    }

    @After
    fun tearDown() {
        InterHelper.setSuppressed(false)
        InterHelper.resume()
        // Ends any session that a test started.
        SessionTracker.getInstance().screenStateSubject.onNext(202)
        (InterHelper::class.java.getDeclaredField("cachedInterQueue")
            .apply { isAccessible = true }.get(InterHelper) as InterstitialManager).destroyInterstitial()
    }

    /**
     * Prepares the cached interstitial, takes the last recorded load as the helper's
     * OptimizedInterstitial and reports it loaded, as the SDK would.
     */
    private fun loadedCachedInter(): OptimizedInterstitial {
        assertTrue(InterHelper.loadCachedInter(app))
        val inter = ShadowMaxInterstitialAd.loads.last() as OptimizedInterstitial
        // The shadow is marked ready before onAdLoaded, so isReady is already true when the helper
        // reacts.
        shadow(inter).ready = true
        inter.onAdLoaded(fakeMaxAd("C1"))
        return inter
    }

    private fun shadow(ad: MaxInterstitialAd) = Shadow.extract<ShadowMaxInterstitialAd>(ad)

    /**
     * Retries here are timed by the wall clock, so this idles the main looper and sleeps 20 ms
     * between checks; it answers true as soon as the condition holds and false after millis.
     */
    private fun idleUntil(millis: Long, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }

    @Test
    fun theCachedInterShowsInAnActiveSessionUnlessSuppressedOrPaused() {
        // The cached interstitial is shown only after 101 has been emitted.
        SessionTracker.getInstance().screenStateSubject.onNext(101)
        val inter = loadedCachedInter()

        InterHelper.setSuppressed(true)
        assertFalse(InterHelper.showCachedInter())
        InterHelper.setSuppressed(false)
        InterHelper.pause()
        // Suppression blocks the show, and so does a pause; only with both lifted is it shown,
        // once.
        assertFalse(InterHelper.showCachedInter())
        InterHelper.resume()
        assertTrue(InterHelper.showCachedInter())
        assertEquals(1, shadow(inter).shows)

        // the session is over
        SessionTracker.getInstance().screenStateSubject.onNext(202)
        assertFalse(InterHelper.showCachedInter())
    }

    @Test
    fun noInterIsPreparedWithoutACachedKeyOrWhileSuppressed() {
        InterHelper.setSuppressed(true)
        // While suppressed, nothing is loaded.
        assertFalse(InterHelper.loadCachedInter(app))
        InterHelper.setSuppressed(false)
        (optimizer.config as OptimizerConfigImpl).getLoader().parseAndApply(
            """{"inter_config":{"phone_adunit":"I1"}}""")
        // Once the inter config has no cached key, there is nothing to load or show, and no
        // interstitial is recorded.
        assertFalse(InterHelper.loadCachedInter(app))
        assertFalse(InterHelper.showCachedInter())
        assertTrue(ShadowMaxInterstitialAd.loads.isEmpty())
    }

    @Test
    fun failedLoadsAreRetriedWithGrowingDelaysExceptNoFill() {
        assertTrue(InterHelper.loadCachedInter(app))
        val inter = ShadowMaxInterstitialAd.loads.single() as OptimizedInterstitial

        inter.onAdLoadFailed("C1", MaxErrorImpl(204, "no fill"))
        // An error with code 204 ("no fill") brings no retry within 1.3 s.
        assertFalse(idleUntil(1300) { ShadowMaxInterstitialAd.loads.size == 2 })

        inter.onAdLoadFailed("C1", MaxErrorImpl(-1, "network"))
        // A network error is retried within 1.5 s.
        assertTrue(idleUntil(1500) { ShadowMaxInterstitialAd.loads.size == 2 })
        inter.onAdLoadFailed("C1", MaxErrorImpl(-1, "network"))
        assertFalse(idleUntil(1300) { ShadowMaxInterstitialAd.loads.size == 3 })
        // The second network failure waits longer: nothing within 1.3 s, then the retry within
        // another 1.2 s.
        assertTrue(idleUntil(1200) { ShadowMaxInterstitialAd.loads.size == 3 })
    }

    @Test
    fun anUnusedInterExpiresAfterAnHourAndIsDroppedOutsideASession() {
        val inter = loadedCachedInter()
        assertTrue(InterHelper.isCachedInterReady())

        // An hour of looper time passes with no session and no show.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.HOURS)

        assertTrue(shadow(inter).destroyed)
        // The expired interstitial is destroyed, and the helper no longer reports a ready one.
        assertFalse(InterHelper.isCachedInterReady())
    }

    @Test
    fun anInterThatTakesTooLongIsReportedFailedAndLeftAlone() {
        // A standalone manager, apart from InterHelper, with a listener that records failures and
        // counts loads.
        val manager = InterstitialManager()
        val failures = mutableListOf<String>()
        var loaded = 0
        manager.addListener(object : MaxAdListenerAdapter() {
            override fun onAdLoadFailed(adUnitId: String, error: MaxError) { failures.add(error.message) }
            override fun onAdLoaded(ad: MaxAd) { loaded++ }
        })
        val activity = SessionTracker.getInstance().topActivity!!

        // The wait is 5000 ms, and 5 s of looper time reach that limit without a load answer.
        assertTrue(manager.loadAd(activity, "I1", timeToWaitMs = 5000))
        val inter = ShadowMaxInterstitialAd.loads.single() as OptimizedInterstitial
        ShadowLooper.idleMainLooper(5, java.util.concurrent.TimeUnit.SECONDS)

        assertEquals(listOf("Interstitial await time expired"), failures)
        // At the timeout the listener gets one failure with this message, and the interstitial is
        // destroyed.
        assertTrue(shadow(inter).destroyed)
        // a late answer for the dropped interstitial reaches no one
        inter.onAdLoaded(fakeMaxAd("I1"))
        assertEquals(0, loaded)
    }
}
