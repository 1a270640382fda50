/*
 * Starts the ads optimizer when the platform initializes its modules. initModule reads
 * Platforms.getInitSettings(), taking name, activities, app id, interstitial and debug values only
 * when that object is an AdsConfig and using defaults otherwise. It then calls
 * AdsOptimizer.initialize, enables test mode in debug, attaches no-op interstitial listeners to
 * InterHelper and, under A/B testing, turns InterHelper logging to verbose.
 */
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

    /**
     * Held as fields so the same two instances are handed to InterHelper each time
     * registerListeners runs.
     */
    private val primaryListener = EmptyMaxAdListener()
    private val secondaryListener = EmptyMaxAdListener()

    /**
     * Ignores every MaxAdListener callback.
     */
    class EmptyMaxAdListener : MaxAdListener {
        override fun onAdLoaded(ad: MaxAd) {}

        override fun onAdDisplayed(ad: MaxAd) {}

        override fun onAdHidden(ad: MaxAd) {}

        override fun onAdClicked(ad: MaxAd) {}

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {}

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {}
    }

    fun registerListeners() {
        InterHelper.addInstantInterListener(primaryListener)
        InterHelper.addCachedInterListener(secondaryListener)
    }

    override fun initModule(application: Application, config: Config) {
        val advertiserConfig = config.advertiserConfig
        // These defaults apply when the provider is not an AdsConfig: interstitials off, and no
        // app id.
        var name = ""
        var appActivities = emptySet<Class<out Activity>>()
        var interstitial = false
        var id: String? = ""

        // Values are copied only when the init settings are an AdsConfig; the is-check guards the
        // cast that follows.
        if (Platforms.getInitSettings() is AdsConfig) {
            val adsConfig = Platforms.getInitSettings() as AdsConfig
            interstitial = adsConfig.isInterstitialEnabled()
            name = adsConfig.getName()
            appActivities = adsConfig.getAppActivities()
            id = adsConfig.getAppId()
        }

        val builder = EventParams.Builder()
            .source(advertiserConfig.adImpressionAdjustToken)
            .placement(advertiserConfig.adClickAdjustToken)
        advertiserConfig.ilrdAdjustToken?.let {
            builder.adUnit(it)
        }

        // The app id is used unless it is null or blank; for example, "  " falls back to
        // advertiserSettingsUrl. Ads are enabled at once when interstitials are on.
        AdsOptimizer.initialize(
            application.applicationContext,
            id.takeIf { !it.isNullOrBlank() }
                ?: advertiserConfig.advertiserSettingsUrl,
            name,
            appActivities,
            Platforms.getInitSettings().isAbTestEnabled,
            interstitial
        )

        // Test mode is enabled only after AdsOptimizer.initialize, because it goes through
        // AdsOptimizer.getInstance().
        if (Platforms.getInitSettings() is AdsConfig) {
            val adsConfig = Platforms.getInitSettings() as AdsConfig
            if (adsConfig.isDebug()) {
                AdsOptimizer.getInstance().enableTestMode()
            }
        }

        // Listeners are attached after the optimizer has been initialized.
        registerListeners()

        // Uses the same isAbTestEnabled flag that was passed to initialize above.
        if (Platforms.getInitSettings().isAbTestEnabled) {
            InterHelperLogger.setLogLevel(InterHelperLogger.LEVEL_VERBOSE)
        }
    }
}
