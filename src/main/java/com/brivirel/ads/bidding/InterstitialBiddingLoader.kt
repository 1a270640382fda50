/*
 * Interstitial bid loader that reads its enabled flag and slot from the shared interstitial config
 * on every access, so config changes apply to the next load.
 */
package com.brivirel.ads.bidding

import com.ads.config.inter.InterConfig
import com.amazon.device.ads.DTBAdSize
import com.brivirel.ads.AdsOptimizer

internal class InterstitialBiddingLoader : AmazonBiddingLoader(){
    private val interstitialConfig: InterConfig
        get() = AdsOptimizer.instance.interConfig

    override val adSize: DTBAdSize
        get() = DTBAdSize.DTBInterstitialAdSize(slotId)

    override val isEnabled: Boolean
        get() = interstitialConfig.isAmazonBiddingEnabled

    override val slotId: String?
        get() = interstitialConfig.amazonSlot
}
