package com.brivirel.ads.advertiser.interhelper

import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

/**
 * Every callback is a no-op, so subclasses override just the events they need.
 */
open class MaxAdListenerAdapter : MaxAdListener {

    override fun onAdLoaded(ad: MaxAd) {
        // optional callback to override
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // optional callback to override
    }

    override fun onAdClicked(ad: MaxAd) {
        // optional callback to override
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // optional callback to override
    }

    override fun onAdHidden(ad: MaxAd) {
        // optional callback to override
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // optional callback to override
    }
}
