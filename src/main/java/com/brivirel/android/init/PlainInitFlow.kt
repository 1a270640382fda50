/*
 * Starts the SDK without attribution or A/B testing. It picks the config entry whose distribution
 * type and premium configuration both match the current platform, initializes four modules in
 * order, and publishes the Amplitude initializer as the identifiers source if it implements
 * IdentifiersApi. Only then is the flow marked initialized.
 */
package com.brivirel.android.init

import com.brivirel.android.Platforms
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.identifiers.IdentifiersApi
import com.brivirel.android.identifiers.IdentifiersHolder
import com.brivirel.android.module.ModuleType

class PlainInitFlow : BaseInitFlow() {

    override fun start(holder: ConfigHolder) {
        val config = holder.platformDistributionConfigs
            .firstOrNull { it.distributionType == Platforms.getDistributionType() }

        // If either lookup finds no match, nothing starts and initialized keeps its previous
        // value.
        config?.configs?.firstOrNull {
            it.premiumConfiguration == Platforms.getPremiumConfiguration()
        }?.let {
            it.initModulesIfExistWithConfig(
                ModuleType.SessionTracker,
                ModuleType.DeviceInfo,
                ModuleType.Consent,
                ModuleType.Advertiser
            )

            (ModuleType.Amplitude.moduleInitializer as? IdentifiersApi)?.let { IdentifiersHolder.identifiers = it }

            initialized = true
        }
    }
}
