/*
 * The publisher listener records each callback as a word. One ordered list then shows which extra
 * rewarded callbacks the wrapper makes, and where.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import org.junit.Assert.assertEquals
import org.junit.Test

class RewardedListenerTest {
    private val events = mutableListOf<String>()
    private val publisher = object : RewardedInterstitialAdShowListener {
        override fun onAdShowSuccess(ad: MolocoAd) { events += "shown" }
        override fun onAdShowFailed(error: MolocoAdError) { events += "failed" }
        override fun onAdHidden(ad: MolocoAd) { events += "hidden" }
        override fun onAdClicked(ad: MolocoAd) { events += "clicked" }
        override fun onRewardedVideoStarted(ad: MolocoAd) { events += "started" }
        override fun onRewardedVideoCompleted(ad: MolocoAd) { events += "completed" }
        override fun onUserRewarded(ad: MolocoAd) { events += "rewarded" }
    }

    @Test
    fun rewardComesBeforeHideAndOnlyVastShowsStartTheVideo() {
        val vast = publisher.createRewardedListenerFromInterstitialListener(isVast = true)
        // For a VAST show, success is followed by video started.
        vast.onAdShowSuccess(MolocoAd("p"))
        // Hiding an ad flagged isReward makes the wrapper report the reward before the hide.
        vast.onAdHidden(MolocoAd("p", isReward = true))
        val other = publisher.createRewardedListenerFromInterstitialListener(isVast = false)
        // Without VAST, no video-started callback follows, and a hide without the reward flag
        // reports no reward.
        other.onAdShowSuccess(MolocoAd("p"))
        other.onAdHidden(MolocoAd("p"))
        assertEquals(listOf("shown", "started", "rewarded", "hidden", "shown", "hidden"), events)
    }
}
