package com.brivirel.myclockfree.platforms

import android.app.Activity
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.init.k_2
import com.brivirel.ads.a_2
import com.brivirel.myclockfree.ClockApplication

class PlatformsConfig : k_2, a_2 {

    override fun a(): Boolean = false

    override fun b(): Boolean = true

    override fun c(): String = "platforms/platforms_config.json"

    /**
     * Read on every call, so changing isEnabled switches between premium and free without
     * rebuilding this config.
     */
    override fun d(): PremiumConfiguration =
        if (ClockApplication.getInstance().isEnabled) {
            PremiumConfiguration.PREMIUM
        } else {
            PremiumConfiguration.FREE
        }

    override fun g(): String = "ads/config_google.json"

    override fun h(): Boolean = false

    /**
     * No activities are listed; the returned set is always empty.
     */
    override fun k(): Set<Class<out Activity>> = emptySet()

    override fun l(): DistributionType = DistributionType.GOOGLE
}
