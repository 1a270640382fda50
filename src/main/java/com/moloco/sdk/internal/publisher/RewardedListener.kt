package com.moloco.sdk.internal.publisher

import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener

// Forwards all callbacks to the tracker, reports the reward when a rewarded ad is hidden
// and, for vast creatives, reports the video start once the ad is shown.
internal class RewardedListener(
    private val listenerTracker: RewardedInterstitialAdShowListener,
    private val isVast: Boolean,
) : RewardedInterstitialAdShowListener {
    override fun onAdClicked(ad: MolocoAd) {
        listenerTracker.onAdClicked(ad)
    }

    override fun onAdHidden(ad: MolocoAd) {
        // The reward is reported before onAdHidden, so the publisher sees it before the hide
        // callback.
        if (ad.isReward) {
            onUserRewarded(ad)
        }
        listenerTracker.onAdHidden(ad)
    }

    override fun onAdShowFailed(error: MolocoAdError) = listenerTracker.onAdShowFailed(error)

    override fun onAdShowSuccess(ad: MolocoAd) {
        listenerTracker.onAdShowSuccess(ad)
        // Show success reaches the tracker first, and for vast the video start follows
        // immediately.
        if (isVast) {
            onRewardedVideoStarted(ad)
        }
    }

    override fun onRewardedVideoCompleted(ad: MolocoAd) = listenerTracker.onRewardedVideoCompleted(ad)

    override fun onRewardedVideoStarted(ad: MolocoAd) = listenerTracker.onRewardedVideoStarted(ad)

    override fun onUserRewarded(ad: MolocoAd) = listenerTracker.onUserRewarded(ad)
}
