/*
 * Starts the SDK synchronously without A/B testing. After validating the holder, it picks the
 * config for the current distribution and premium setting and initializes nine modules in a fixed
 * order. It then publishes the Amplitude initializer as the identifiers source and marks itself
 * initialized immediately rather than waiting for attribution. Houston is never started here.
 */
package com.brivirel.android.init

import com.brivirel.android.Platforms
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isValid
import com.brivirel.android.identifiers.IdentifiersApi
import com.brivirel.android.identifiers.IdentifiersHolder
import com.brivirel.android.module.ModuleType
import timber.log.Timber

class SimpleInitFlow : BaseInitFlow() {

    override fun start(holder: ConfigHolder) {
        Timber.d("SimpleInitFlow begin")

        if (!holder.isValid()) throw RuntimeException("Platforms config not valid!")

        val config = holder.platformDistributionConfigs
            .firstOrNull { it.distributionType == Platforms.getDistributionType() }
            ?.configs
            ?.firstOrNull {
                it.premiumConfiguration == Platforms.getPremiumConfiguration()
            }

        // This log always reports A/B testing as off; no setting is read to decide it.
        Timber.d("Platforms SDK's A/B test mode is enabled: false")

        // If no entry matches, every module stays uninitialized and initialized keeps its previous
        // value.
        if (config != null) {
            Timber.d("Initializing platforms SDK's: Session Tracker -> Adjust -> TransactionManager -> Web")
            config.initModulesIfExistWithConfig(
                ModuleType.SessionTracker,
                ModuleType.DeviceInfo,
                ModuleType.Consent,
                ModuleType.Amplitude,
                ModuleType.Braze,
                ModuleType.BigFoot,
                ModuleType.Adjust,
                ModuleType.TransactionManager,
                ModuleType.Web
            )

            (ModuleType.Amplitude.moduleInitializer as? IdentifiersApi)?.let { IdentifiersHolder.identifiers = it }

            initialized = true
        }
    }
}
