/*
 * Runs the one-time startup of the platform layer. start stores the Application in AppContext,
 * loads the WebView user agent on a background thread, then records the init settings, the
 * ConfigHolder built from them and the premium configuration, and finally hands the holder to the
 * init flow. The distribution type is computed lazily from those settings and the holder.
 * getDistributionType, getConfigValue and the getters therefore work only after start has set the
 * lateinit fields. start returns at once if AppContext is already initialized, so a second call
 * changes nothing.
 */
package com.brivirel.android

import android.app.Application
import android.webkit.WebSettings
import com.brivirel.android.analytics.AnalyticsState
import com.brivirel.android.config.ConfigHolder
import com.brivirel.android.config.ConfigHolderFactory
import com.brivirel.android.config.DistributionType
import com.brivirel.android.config.PremiumConfiguration
import com.brivirel.android.config.byKey
import com.brivirel.android.ext.AbTestFlag
import com.brivirel.android.ext.AttributionSubjects
import com.brivirel.android.init.InitFlowFactory
import com.brivirel.android.init.InitSettings
import com.brivirel.android.module.ModuleType
import com.brivirel.android.verification.VerificationMarker
import io.reactivex.subjects.PublishSubject
import kotlin.concurrent.thread
import timber.log.Timber

object Platforms {
    val attributionSubjects = AttributionSubjects()

    val timestampSubject: PublishSubject<Long> = PublishSubject.create()

    private lateinit var initSettings: InitSettings
    private lateinit var configHolder: ConfigHolder
    private lateinit var premiumConfiguration: PremiumConfiguration
    private val distributionTypeLazy: Lazy<DistributionType>

    @Synchronized
    fun start(
        application: Application,
        verificationMarker: VerificationMarker?,
        initSettings: InitSettings
    ) {
        Timber.d("start Platforms initialization")

        if (AppContext.isInitialized()) return
        AppContext.init(application)
        Timber.d("AppContext is ready")

        // Init user agent string
        initUserAgent()

        setInitSettings(initSettings)

        AnalyticsState.setDebugEnabled(initSettings.isAttributionEnabled)

        Timber.d("dev analytics enabled = ${AnalyticsState.isDebugEnabled()}")

        setConfigHolder(ConfigHolderFactory().getConfigHolder(initSettings))
        Timber.d("platforms config is parsed")
        // Logging the distribution type forces the lazy value here, right after the config holder
        // is set, so any Oem module initialization in detectDistributionType happens during start.
        Timber.d("your distribution type is ${getDistributionType()}")

        setPremiumConfiguration(initSettings.premiumConfiguration)
        Timber.d("your premium configuration is $premiumConfiguration")

        val initFlow = InitFlowFactory().createInitFlow()
        Timber.d("your initialization flow is $initFlow, start initialization ...")

        initFlow.start(configHolder)

    }

    init {
        // The lambda reads configHolder only on first access, so nothing may read the distribution
        // type before setConfigHolder. The result is then cached and never recomputed.
        distributionTypeLazy =
            lazy { detectDistributionType(configHolder) }
    }

    fun initUserAgent() {
        thread {
            // Load the default WebView user agent on a background thread; failures are ignored
            runCatching {
                WebSettings.getDefaultUserAgent(AppContext.app)
            }
        }
    }

    private fun detectDistributionType(configHolder: ConfigHolder): DistributionType {
        val distributionType = getInitSettings().distributionType
        // Only GOOGLE can become OEM, and only when an Oem initializer exists and reports itself
        // enabled after init. For example, GOOGLE with no Oem initializer stays GOOGLE, and any
        // other configured type is returned unchanged.
        if (distributionType == DistributionType.GOOGLE) {
            // try to find which Oem module is enabled
            if (initOemModule(configHolder)) {
                return DistributionType.OEM
            }
        }
        return distributionType
    }

    /**
     * Init Oem module if it's needed, and return result value
     */
    fun initOemModule(configHolder: ConfigHolder): Boolean {
        return ModuleType.Oem.moduleInitializer?.let {
            // Takes the first config of the first platform distribution config, whatever the
            // distribution type or premium configuration, so both lists must be non-empty.
            val configOem = configHolder.getPlatformDistributionConfigs()[0].getConfigs()[0]
            // The initializer must also implement AbTestFlag. Its isEnabled result, read after
            // initModule, decides the return value.
            it.initModule(AppContext.app, configOem)
            (it as AbTestFlag).isEnabled()
        } ?: false
    }

    fun getConfigValue(key: String): String {
        return getConfigHolder().byKey(key)
    }

    fun setInitSettings(initSettings: InitSettings) {
        this.initSettings = initSettings
    }

    fun getInitSettings(): InitSettings {
        return initSettings
    }

    fun setConfigHolder(configHolder: ConfigHolder) {
        this.configHolder = configHolder
    }

    /**
     * @return configuration parsed during platforms initialization
     */
    fun getConfigHolder(): ConfigHolder {
        return configHolder
    }

    fun setPremiumConfiguration(premiumConfiguration: PremiumConfiguration) {
        this.premiumConfiguration = premiumConfiguration
    }

    /**
     * Determined during platforms initialization
     */
    fun getPremiumConfiguration(): PremiumConfiguration {
        return premiumConfiguration
    }

    /**
     * @return distribution type, resolved once on first access
     */
    fun getDistributionType(): DistributionType {
        return distributionTypeLazy.value
    }

}
