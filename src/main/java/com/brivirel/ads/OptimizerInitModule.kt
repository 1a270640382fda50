package com.brivirel.ads

import android.app.Activity
import android.app.Application
import com.brivirel.android.Platforms
import com.brivirel.android.config.Config
import com.brivirel.android.interstitial.InterstitialMarker
import com.brivirel.android.module.ModuleInitializer
import com.brivirel.ads.advertiser.EventParams
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.ads.advertiser.interhelper.InterHelperLogger
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError

internal class OptimizerInitModule : ModuleInitializer, InterstitialMarker {

    private val primaryListener = EmptyMaxAdListener()
    private val secondaryListener = EmptyMaxAdListener()

    class EmptyMaxAdListener : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {}

        override fun onAdDisplayed(ad: MaxAd) {}

        override fun onAdHidden(ad: MaxAd) {}

        override fun onAdClicked(ad: MaxAd) {}

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    }

    /**
     * The listeners are no-ops. One is registered for instant interstitials and the other for
     * cached ones.
     */
    fun registerListeners() {
        InterHelper.addInstantInterListener(primaryListener)
        InterHelper.addCachedInterListener(secondaryListener)
    }

    override fun initModule(application: Application, config: Config) {
        val advertiserConfig = config.advertiserConfig
        // These defaults apply when the provider is not an AdvertiserApi: test mode on,
        // interstitials off, and no app id.
        var name = ""
        var appActivities = emptySet<Class<out Activity>>()
        var debug = true
        var interstitial = false
        var id: String? = ""

        if (Platforms.getInfrastructureConfigProvider() is AdvertiserApi) {
            val adsConfig = Platforms.getInfrastructureConfigProvider() as AdvertiserApi
            debug = adsConfig.isTestMode
            interstitial = adsConfig.isInterstitialEnabled
            name = adsConfig.name
            appActivities = adsConfig.appActivities
            id = adsConfig.appId
        }

        val builder = EventParams.Builder()
            .source(advertiserConfig.adImpressionAdjustToken)
            .placement(advertiserConfig.adClickAdjustToken)
        advertiserConfig.ilrdAdjustToken?.let {
            builder.adUnit(it)
        }

        // With interstitials enabled, an empty string is passed. Otherwise the app id is used
        // unless it is null or blank; for example, "  " falls back to advertiserSettingsUrl.
        AdsOptimizer.initialize(
            application.applicationContext,
            if (interstitial) "" else id.takeIf { !it.isNullOrBlank() }
                ?: advertiserConfig.advertiserSettingsUrl,
            name,
            appActivities,
            Platforms.getInfrastructureConfigProvider().isAbTestEnabled,
            debug
        )

        if (Platforms.getInfrastructureConfigProvider() is AdvertiserApi) {
            val adsConfig = Platforms.getInfrastructureConfigProvider() as AdvertiserApi
            // isDebug is a separate flag from isTestMode; only isDebug turns on test mode here.
            if (adsConfig.isDebug) {
                AdsOptimizer.getInstance().enableTestMode()
            }
        }

        registerListeners()

        if (Platforms.getInfrastructureConfigProvider().isAbTestEnabled) {
            // Verbose interstitial logging is set only when A/B testing is enabled.
            InterHelperLogger.setLogLevel(5)
        }
    }
}
