/*
 * Runs the A/B-test start-up. After validating the holder, it selects the config for the current
 * distribution and premium setting, stops unless Houston is enabled, and initializes nine modules
 * in a fixed order. Completion is deferred: initialized becomes true only when the attribution
 * subject emits. Before that happens, the ldTrackId is stored on the config and forwarded to
 * Adjust and TransactionManager, and also to BigFoot for initial attributions. Reattribution
 * emissions are forwarded separately. Houston is initialized last, after both subscriptions exist.
 */
package com.brivirel.android.init

import com.brivirel.android.Platforms
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModuleIfExistWithConfig
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isHoustonEnabled
import com.brivirel.android.config.isValid
import com.brivirel.android.ext.AdjustApi
import com.brivirel.android.ext.BigFootApi
import com.brivirel.android.ext.TransactionManagerApi
import com.brivirel.android.identifiers.IdentifiersApi
import com.brivirel.android.identifiers.IdentifiersHolder
import com.brivirel.android.module.ModuleType
import timber.log.Timber

class SimpleAbInitFlow : BaseInitFlow() {

    override fun start(holder: ConfigHolder) {
        Timber.d("SimpleABInitFlow begin")

        // An invalid holder is fatal: the RuntimeException propagates to the caller.
        if (!holder.isValid()) throw RuntimeException("Platforms config not valid!")

        val config = holder.platformDistributionConfigs
            .firstOrNull { it.distributionType == Platforms.getDistributionType() }
            ?.configs
            ?.firstOrNull {
                it.premiumConfiguration == Platforms.getPremiumConfiguration()
            }

        // With no matching distribution or premium entry, no module is initialized and no
        // subscription is made.
        if (config != null) {

            // Without Houston config, the flow returns before any module starts, so initialized is
            // never set.
            if (!config.isHoustonEnabled()) {
                Timber.e("Platforms SDK's A/B test mode is not enabled, please provide houston config in platforms json")
                return
            } else {
                Timber.d("Initializing platforms SDK's: Session Tracker -> BigFoot -> Adjust -> TransactionManager -> Web")
            }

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

            Timber.d("start waiting for attribution")

            Platforms.attributionSubjects.attributionSubject
                .subscribe(
                    {
                        Timber.d("attribution is ready")

                        // The ldTrackId is stored on the config before Adjust receives that same
                        // config.
                        config.ldTrack = it.ldTrackId
                        Timber.d("got ldTrackId ${it.ldTrackId}, going to track it to adjust")
                        (ModuleType.Adjust.moduleInitializer as AdjustApi).trackAttribution(
                            it.ldTrackId,
                            config
                        )
                        (ModuleType.TransactionManager.moduleInitializer as TransactionManagerApi).setLdTrack(
                            it.ldTrackId
                        )

                        // Only an initial attribution sends BigFoot's on_start event. The as? cast
                        // skips the call when the initializer is not a BigFootApi.
                        if (it.initial) {
                            (ModuleType.BigFoot.moduleInitializer as? BigFootApi)?.trackEvent(
                                it.ldTrackId,
                                "on_start"
                            )
                        }

                        initialized = true
                        Timber.d("initialization finished")
                    },
                    {
                        // Errors are only logged, so initialized stays false.
                        Timber.e(it, "Error occurred during attribution forwarding")
                    }
                )

            // Each reattribution goes to Adjust with the same config and to BigFoot as a
            // redistribute event. It changes neither ldTrack nor initialized.
            Platforms.attributionSubjects.reattributionSubject
                .subscribe(
                    {
                        (ModuleType.Adjust.moduleInitializer as AdjustApi).trackReattribution(
                            it.ldTrackId,
                            config
                        )
                        (ModuleType.BigFoot.moduleInitializer as? BigFootApi)?.trackEvent(
                            it.ldTrackId,
                            "redistribute"
                        )
                    },
                    {
                        Timber.e(it, "Error occurred during reattribution forwarding")
                    }
                )

            Timber.d("Initializing Houston")
            // Houston starts once both subscriptions are set up, whether or not attribution has
            // arrived yet.
            initModuleIfExistWithConfig(config, ModuleType.Houston)
        }
    }
}
