/*
 * Configures the Amazon ad SDK once the ad config is applied, and builds banner or interstitial
 * bid loaders. initialize sets the testing flag that configureAmazon later passes to
 * AdRegistration, so initialize should run before the config signal fires.
 */
package com.brivirel.ads.bidding

import android.annotation.SuppressLint
import com.ads.config.BaseAdConfig
import com.ads.config.global.GlobalConfig
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdNetworkInfo
import com.amazon.device.ads.MRAIDPolicy
import com.brivirel.android.AppContext
import io.reactivex.android.schedulers.AndroidSchedulers

class AmazonBiddingSetup {

    private var testingEnabled = false

    fun initialize() {
        if (AdRegistration.isInitialized()) {
            testingEnabled = true
            AdRegistration.enableTesting(true)
        } else {
            testingEnabled = true
        }
    }

    fun createBannerLoader(isTablet: Boolean): AmazonBiddingLoader {
        return BannerBiddingLoader(isTablet)
    }

    fun createInterstitialLoader(): AmazonBiddingLoader {
        return InterstitialBiddingLoader()
    }

    @SuppressLint("CheckResult")
    fun loadWhenReady(config: GlobalConfig) {
        // Amazon is configured on the main thread once the config signal emits 100
        config.observeChanges()
            .filter { it == BaseAdConfig.CONFIG_APPLIED }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { configureAmazon(config) }
            .subscribe()
    }

    private fun configureAmazon(config: GlobalConfig) {
        // Without an app key the SDK is left unregistered and none of the settings below are
        // applied.
        val appKey = config.amazonBiddingAppKey?: return
        AdRegistration.getInstance(appKey, AppContext.requireApp)
        // These settings are reapplied on every config-applied emission, because the subscription
        // is not limited to one event.
        AdRegistration.setAdNetworkInfo(DTBAdNetworkInfo(DTBAdNetwork.MAX))
        AdRegistration.useGeoLocation(config.isLocation)
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM)
        AdRegistration.enableTesting(testingEnabled)
    }
}
