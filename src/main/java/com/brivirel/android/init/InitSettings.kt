/*
 * Declares the settings a start-up needs: distribution and premium selection, config asset path,
 * and tracking flags, two of which default to false.
 */
package com.brivirel.android.init

import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration

interface InitSettings {

    val distributionType: DistributionType
    val premiumConfiguration: PremiumConfiguration
    val configAssetPath: String
    val isSessionTracked: Boolean
    val isAttributionEnabled: Boolean
        get() = false
    val isAbTestEnabled: Boolean
        get() = false
}
