/*
 * Validates the config and picks the platform config that matches the current distribution type
 * and premium configuration. It then initializes the listed modules and cross-wires their
 * initializers: the Advertiser's interstitial marker and the Billing provider go into Am4, and
 * Amplitude's identifiers go into IdentifiersHolder. Without tracking it finishes at once. With
 * tracking, it subscribes to the shared attribution subjects and fans each track id out to Adjust,
 * TransactionManager, Analytics and Am4, setting initialized only then. The attribution comes
 * either from the Houston module or from an external A/B tool that a 3000 ms timer watches.
 */
package com.brivirel.android.init

import android.annotation.SuppressLint
import com.brivirel.android.Platforms
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.initModuleIfExistWithConfig
import com.brivirel.android.config.initModulesIfExistWithConfig
import com.brivirel.android.config.isHoustonEnabled
import com.brivirel.android.config.isValid
import com.brivirel.android.ext.AdjustApi
import com.brivirel.android.ext.AnalyticsApi
import com.brivirel.android.ext.AppMessages4Api
import com.brivirel.android.ext.BigFootApi
import com.brivirel.android.ext.BillingProvider
import com.brivirel.android.ext.TransactionManagerApi
import com.brivirel.android.houston.SimpleAttribution
import com.brivirel.android.identifiers.IdentifiersApi
import com.brivirel.android.identifiers.IdentifiersHolder
import com.brivirel.android.interstitial.InterstitialMarker
import com.brivirel.android.module.ModuleType
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Logic for the default SDKs for android configuration.
 */
class DefaultInitFlow : BaseInitFlow() {

    @SuppressLint("CheckResult")
    override fun start(configHolder: ConfigHolder) {

        Timber.d("DefaultInitFlow begin")

        // An invalid config throws before any module starts, so nothing is half-initialized.
        if (!configHolder.isValid()) throw RuntimeException("Platforms config not valid!")

        val customAbTest = initSettings.isSessionTracked
        Timber.d("custom AB test is $customAbTest")

        // If no distribution matches, or none of its configs matches the premium configuration,
        // start returns silently: no module is initialized and initialized stays false.
        val platformsConfig = configHolder.platformDistributionConfigs
            .firstOrNull { it.distributionType == Platforms.getDistributionType() }
            ?.configs
            ?.firstOrNull { it.premiumConfiguration == Platforms.getPremiumConfiguration() }
            ?: return

        // Either source turns tracking on. For example, isSessionTracked false with Houston
        // enabled in the config still makes shouldTrack true.
        val shouldTrack = customAbTest or platformsConfig.isHoustonEnabled()
        Timber.d("Platforms SDK's A/B test mode is enabled: $shouldTrack")

        Timber.d("Initializing platforms SDK's: Session Tracker -> BigFot -> AM4G -> Advertiser -> Adjust -> TransactionManager -> Auth -> Web")

        // Runs before the wiring below, which reads the initializers these modules produce.
        platformsConfig.initModulesIfExistWithConfig(
            ModuleType.SessionTracker,
            ModuleType.DeviceInfo,
            ModuleType.Consent,
            ModuleType.Amplitude,
            ModuleType.Analytics,
            ModuleType.Braze,
            ModuleType.BigFoot,
            ModuleType.Am4,
            ModuleType.Advertiser,
            ModuleType.Adjust,
            ModuleType.TransactionManager,
            ModuleType.Auth,
            ModuleType.Web
        )
        // Wiring happens only if the Advertiser initializer is an InterstitialMarker. The Am4
        // initializer is cast without a check, so it must implement AppMessages4Api.
        ModuleType.Advertiser.moduleInitializer.let {
            (it as? InterstitialMarker)?.let {
                (ModuleType.Am4.moduleInitializer as AppMessages4Api)
                    .setInterstitialApi(it)
            }
        }

        // Billing is not in the list initialized above. Its initializer is read as it is and wired
        // in only if it is a BillingProvider.
        ModuleType.Billing.moduleInitializer.let {
            (it as? BillingProvider)?.let {
                (ModuleType.Am4.moduleInitializer as AppMessages4Api)
                    .setBillingApi(it.billingApi)
            }
        }

        ModuleType.Amplitude.moduleInitializer.let {
            (it as? IdentifiersApi)?.let {
                // If Amplitude's initializer is not an IdentifiersApi, the holder keeps its
                // earlier value.
                IdentifiersHolder.identifiers = it
            }
        }

        // Process session tracking
        if (!shouldTrack) {
            Timber.d("no AB Test")
            (ModuleType.Analytics.moduleInitializer as AnalyticsApi).setLdTrack(null)
            // In this branch initialization completes before start returns.
            initialized = true
            Timber.d("initialization finished")
        } else {
            // Wait for a few seconds for A/B test app to provide LD id. Fail if time is out.
            var timer: Disposable? = null
            Timber.d("start waiting for attribution")
            // BehaviorSubject replays a value that was already published, so an attribution sent
            // before this call runs the callback at once, while timer is still null.
            Platforms.attributionSubjects.attributionSubject.subscribe(
                { simpleAttribution: SimpleAttribution ->
                    Timber.d("attribution is ready")
                    // Cancelling the timer stops the missing-id report. On the Houston path timer
                    // is null, so the safe call does nothing.
                    timer?.dispose()
                    platformsConfig.setLdTrack(simpleAttribution.ldTrackId)
                    Timber.d(
                        "got ldTrackId " + simpleAttribution.ldTrackId + ", going to track config to adjust"
                    )
                    (ModuleType.Adjust.moduleInitializer as AdjustApi)
                        .trackAttribution(simpleAttribution.ldTrackId, platformsConfig)
                    (ModuleType.TransactionManager.moduleInitializer as TransactionManagerApi)
                        .setLdTrack(simpleAttribution.ldTrackId)
                    (ModuleType.Analytics.moduleInitializer as AnalyticsApi)
                        .setLdTrack(simpleAttribution.ldTrackId)
                    (ModuleType.Am4.moduleInitializer as AppMessages4Api)
                        .setLdTrack(simpleAttribution.ldTrackId)
                    // on_start is sent only for the first attribution. BigFoot uses as?, so a
                    // missing BigFoot initializer just skips the event.
                    if (simpleAttribution.initial) {
                        (ModuleType.BigFoot.moduleInitializer as? BigFootApi)
                            ?.trackEvent(simpleAttribution.ldTrackId, "on_start")
                    }

                    // Each later attribution repeats the whole fan-out, and initialized simply
                    // stays true.
                    initialized = true
                    Timber.d("initialization finished")
                },
                { throwable: Throwable? ->
                    Timber.e(
                        throwable,
                        "Error occurred during attribution forwarding"
                    )
                }
            )
            // Reattributions leave initialized and the other modules alone; they go only to Adjust
            // and, if present, to BigFoot as "redistribute".
            Platforms.attributionSubjects.reattributionSubject.subscribe(
                { simpleAttribution: SimpleAttribution ->
                    (ModuleType.Adjust.moduleInitializer as AdjustApi)
                        .trackReattribution(simpleAttribution.ldTrackId, platformsConfig)
                    (ModuleType.BigFoot.moduleInitializer as? BigFootApi)
                        ?.trackEvent(simpleAttribution.ldTrackId, "redistribute")
                },
                { throwable: Throwable? ->
                    Timber.e(
                        throwable,
                        "Error occurred during reattribution forwarding"
                    )
                }
            )
            // Without an external A/B tool, Houston supplies the attribution; with one, a 3000 ms
            // timer reports a missing id unless an attribution has arrived first.
            if (!customAbTest) {
                Timber.d("Initializing Houston")
                // Houston is initialized after both subscriptions exist, so any attribution it
                // publishes is observed.
                initModuleIfExistWithConfig(platformsConfig, ModuleType.Houston)
            } else {
                // timer is assigned only after subscribe, so if an attribution was already
                // replayed, initialized is true and the timer's check skips the report.
                timer = Completable.timer(3000, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { if (!initialized) reportMissingLdTrack(this) }
            }
        }
    }

    /**
     * With isAbTestEnabled on, a missing id throws RuntimeException from the timer callback on the
     * main thread; otherwise it is only logged.
     */
    private fun reportMissingLdTrack(flow: DefaultInitFlow) {
        if (flow.initSettings.isAbTestEnabled) {
            throw RuntimeException("LdTrack value was not provided from external AB test tool")
        } else {
            Timber.e("LdTrack value was not provided from external AB test tool")
        }
    }
}
