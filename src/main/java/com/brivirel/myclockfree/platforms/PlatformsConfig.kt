package com.brivirel.myclockfree.platforms

import android.app.Activity
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.init.InitSettings
import com.brivirel.ads.AdsConfig
import com.brivirel.myclockfree.ClockApplication

/**
 * System property with the URL of the ad-config file; unset, the ads optimizer takes the
 * advertiser settings URL of the platforms config. Tests and the start command point it at the
 * replacement server.
 */
const val ADS_CONFIG_URL_PROPERTY = "ads.config.url"

class PlatformsConfig : InitSettings, AdsConfig {

    override val isSessionTracked: Boolean = false

    override fun isTestMode(): Boolean = true

    /**
     * The platforms config asset.
     */
    override val configAssetPath: String = "platforms/platforms_config.json"

    override fun getAppId(): String = System.getProperty(ADS_CONFIG_URL_PROPERTY) ?: ""

    /**
     * Read on every call, so changing isEnabled switches between premium and free without
     * rebuilding this config.
     */
    override val premiumConfiguration: PremiumConfiguration
        get() = if (ClockApplication.getInstance().isEnabled) {
            PremiumConfiguration.PREMIUM
        } else {
            PremiumConfiguration.FREE
        }

    /**
     * The ads config asset.
     */
    override fun getName(): String = "ads/config_google.json"

    override fun isDebug(): Boolean = false

    /**
     * No activities are listed; the returned set is always empty.
     */
    override fun getAppActivities(): Set<Class<out Activity>> = emptySet()

    override val distributionType: DistributionType = DistributionType.GOOGLE
}
