/*
 * Tests RewardedVideoLoader's retry policy against a shadowed MaxRewardedAd that counts loads. A
 * second request during a load is ignored, each failure is retried after 30 seconds, and two
 * retries are made at most. After the third failure the loader stops until it gets a new request.
 * Before each test, the session tracker gets a top activity, the optimizer is marked ready and the
 * counter is reset.
 */
package com.applovin.rewarded

import android.app.Activity
import com.applovin.impl.mediation.MaxErrorImpl
import com.brivirel.ads.ShadowMaxAppOpenAd
import com.brivirel.ads.ShadowMaxNativeAdLoader
import com.brivirel.ads.ShadowMaxRewardedAd
import com.brivirel.ads.sharedOptimizer
import com.brivirel.android.sessiontracker.SessionTracker
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Before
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
class RewardedVideoLoaderTest {

    @Before
    fun setUp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        SessionTracker.getInstance().init(activity.application)
        SessionTracker.getInstance().onActivityCreated(activity, null)
        sharedOptimizer(activity.application).readySubject.onNext(true)
        ShadowMaxRewardedAd.loads = 0
    }

    @Test
    fun aFailedLoadIsRetriedTwiceAfterTheIntervalThenGivenUp() {
        val loader = RewardedVideoLoader("R1")
        val error = MaxErrorImpl(-1, "network")

        loader.loadRewardedVideo()
        // The second request comes while the first is still pending and starts no new load.
        loader.loadRewardedVideo()
        assertEquals(1, ShadowMaxRewardedAd.loads)

        loader.onAdLoadFailed("R1", error)
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS)
        assertEquals(1, ShadowMaxRewardedAd.loads)
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        // The retry waits the full 30 seconds: at 29 the count is still 1.
        assertEquals(2, ShadowMaxRewardedAd.loads)
        loader.onAdLoadFailed("R1", error)
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS)
        assertEquals(3, ShadowMaxRewardedAd.loads)

        // The third failure in a row gets no retry, so the series ends at 1 load plus 2 retries.
        loader.onAdLoadFailed("R1", error)
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES)
        assertEquals(3, ShadowMaxRewardedAd.loads)
        // the series is over: a new request starts another
        loader.loadRewardedVideo()
        assertEquals(4, ShadowMaxRewardedAd.loads)
    }
}
