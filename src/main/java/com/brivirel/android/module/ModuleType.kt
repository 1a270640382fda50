package com.brivirel.android.module

import java.util.concurrent.ConcurrentHashMap
import timber.log.Timber

/**
 * List of platforms modules
 */
enum class ModuleType private constructor(
        /**
         * Class represents a module
         */
        val indicatorClass: String,
        /**
         * Id before init of the module
         */
        val beforeInit: Long,
        /**
         * Id after init of the module
         */
        val afterInit: Long) {

    /**
     * Session tracker
     */
    SessionTracker("com.brivirel.android.sessiontracker.SessionTrackerModuleInitializer", 101, 102),
    /**
     * OEM module
     */
    Oem("com.brivirel.platforms.oem.OemModuleInitializer", 103, 104),
    /**
     * Am4 module
     */
    Am4("com.brivirel.am4.Am4ModuleInitializer", 105, 106),
    /**
     * Advertiser module
     */
    Advertiser("com.brivirel.ads.OptimizerInitModule", 107, 108),
    /**
     * Houston module
     */
    Houston("com.brivirel.android.houston.HoustonModule", 109, 110),
    /**
     * Adjust module
     */
    Adjust("com.brivirel.android.AdjustInitModule", 111, 112),
    /**
     * Analytics module
     */
    Analytics("com.brivirel.android.AnalyticsModuleInitializer", 113, 114),
    /**
     * Transaction Manager module
     */
    TransactionManager("com.brivirel.android.transaction.manager.TransactionManagerInitializer", 115, 116),
    /**
     * Fabric Answers module
     */
    Answers("com.crashlytics.android.answers.Answers", 117, 118),
    /**
     * Authorization module
     */
    Auth("com.brivirel.platforms.auth.AuthModule", 117, 118),
    /**
     * Web module
     */
    Web("com.brivirel.android.web.WebModule", 121, 122),

    /**
     * BigFoot module
     */
    BigFoot("com.brivirel.bigfoot.BigFootModuleInitializer", 123, 124),

    /**
     * Consent module
     */
    Consent("com.brivirel.consent.ConsentModuleInitializer", 125, 126),

    /**
     * DeviceInfo module
     */
    DeviceInfo("com.brivirel.device.info.DeviceInfoModuleInitializer", 127, 128),

    /**
     * Braze module
     */
    Braze("com.brivirel.braze.BrazeModuleInitializer", 129, 130),
    /**
     * BillingClient module
     */
    Billing("com.brivirel.billing.client.BillingModule", 131, 132),
    /**
     * Amplitude module
     */
    Amplitude("com.brivirel.amplitude.AmplitudeModuleInitializer", 133, 134);

    /**
     * Holds one initializer per indicator class name, so repeated reads of moduleInitializer reuse
     * the same instance. Each enum constant has its own map.
     */
    private val initializerCache = ConcurrentHashMap<String, ModuleInitializer>()

    fun logModuleConfigAbsent() {
        Timber.e("%s module init failed. Module config is not provided. Check your platforms sdk config json.", this.toString())
    }

    /**
     * Creates a new [ModuleInitializer] of the given class
     *
     * @return instance of [ModuleInitializer] for this module
     */
    private fun instantiate(indicator: String): ModuleInitializer {
        // Needs a public no-argument constructor. A missing class, a failing constructor or a
        // class that is not a ModuleInitializer throws here, and the getter catches it.
        return Class.forName(indicator).newInstance() as ModuleInitializer
    }

    /**
     * Returns instance of initializer from cache
     */
    private fun fromCache(indicator: String): ModuleInitializer? {
        return initializerCache[indicator]
    }

    /**
     * Null when the indicator class is absent or cannot be created. Creation failures are logged
     * and not cached, so a later read tries instantiation again.
     */
    val moduleInitializer: ModuleInitializer?
        get() {
            var result: ModuleInitializer? = null
            // Availability is checked first so that an absent class is logged as missing rather
            // than as a load failure.
            if (ModuleLoader.isModuleAvailable(this)) {
                try {
                    var moduleInitializer = fromCache(indicatorClass)
                    if (moduleInitializer == null) {
                        moduleInitializer = instantiate(indicatorClass)
                        initializerCache[indicatorClass] = moduleInitializer
                    }
                    result = moduleInitializer
                } catch (e: Exception) {
                    Timber.w("Load of module $indicatorClass failed")
                    e.printStackTrace()
                }

            } else {
                Timber.w("Load of module $indicatorClass failed - doesn't exist")
            }
            return result
        }
}
