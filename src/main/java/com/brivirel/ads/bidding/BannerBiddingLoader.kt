/*
 * Banner bid loader whose size is 320x50 on phones and 728x90 on tablets. Its slot and enabled
 * flag are read live from the shared banner config.
 */
package com.brivirel.ads.bidding

import android.util.Pair
import com.ads.config.banner.BannerConfig
import com.amazon.device.ads.DTBAdSize
import com.brivirel.ads.AdsOptimizer

internal class BannerBiddingLoader(isTablet: Boolean) : AmazonBiddingLoader(){
    private var size = Pair(320, 50)
    private val bannerConfig: BannerConfig
        get() = AdsOptimizer.instance.bannerConfig

    /**
     * The size is built on each read, so a changed slot in the config is picked up by the next
     * request.
     */
    override val adSize: DTBAdSize
        get() =DTBAdSize(size.first, size.second, slotId)
    override val isEnabled: Boolean
        get() = bannerConfig.isAmazonEnabled
    override val slotId: String?
        get() = bannerConfig.slot

    init {
        if(isTablet){
            size = Pair(728, 90)
        }
    }
}
