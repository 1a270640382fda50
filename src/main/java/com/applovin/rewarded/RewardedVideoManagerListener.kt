package com.applovin.rewarded

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.MaxRewardedAdListener
import com.brivirel.ads.advertiser.interhelper.MaxAdListenerAdapter

/**
 * [MaxAdListenerAdapter] with no-op rewarded callbacks, so subclasses override just the events
 * they need.
 */
open class RewardedVideoManagerListener : MaxAdListenerAdapter(), MaxRewardedAdListener {

    override fun onRewardedVideoStarted(ad: MaxAd) {
        // optional callback to override
    }

    override fun onRewardedVideoCompleted(ad: MaxAd) {
        // optional callback to override
    }

    override fun onUserRewarded(ad: MaxAd, reward: MaxReward) {
        // optional callback to override
    }
}
