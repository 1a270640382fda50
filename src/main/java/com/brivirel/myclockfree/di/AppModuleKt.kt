/*
 * Declares the app's single Koin module, which wires third-party SDK singletons together with a
 * few app classes. Koin builds each `single` lazily, on its first request, and then reuses that
 * instance. Within the module, declaration order therefore does not matter: each `get()` looks up
 * whatever binding matches the requested type at that moment. Several instances are shared across
 * the graph: one OkHttpClient, SpiderSenseApi, SecretMenu, Concierge and the Oracle response
 * repository. The `const` system properties let a test or start command redirect endpoints and the
 * Oracle key before those getters are read.
 */
@file:JvmName("KoinModules")

package com.brivirel.myclockfree.di

import com.brivirel.myclockfree.AdRevenueTracker
import com.brivirel.myclockfree.logging.AppLogger
import com.brivirel.myclockfree.logging.internal.CompositeLogger
import com.brivirel.myclockfree.logging.internal.CrashlyticsLogger
import com.brivirel.myclockfree.logging.internal.NoOpLogger
import com.brivirel.myclockfree.logging.internal.PicoLogger
import com.brivirel.myclockfree.logging.internal.SpiderSenseLogger
import com.brivirel.myclockfree.monorepo.experiments.experiments
import com.brivirel.myclockfree.monorepo.oracle.AlarmClockOracleSettings
import com.brivirel.myclockfree.monorepo.oracle.AlarmClockOracle
import com.brivirel.myclockfree.monorepo.oracle.GetOracleSettingsUseCaseImpl
import com.brivirel.myclockfree.monorepo.secretmenu.SecretMenuAction
import com.brivirel.myclockfree.monorepo.secretmenu.internal.ShowSecretMenuAction
import com.brivirel.myclockfree.vault.VaultKeys
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.customersupport.CustomerSupport
import com.dormevan.experiments.local.LocalExperimentsSource
import com.dormevan.experiments.remote.RemoteSettingsProvider
import com.dormevan.forceupdater.ForceUpdater
import com.dormevan.install.InstallManager
import com.dormevan.legal.Legal
import com.dormevan.monopoly.Monopoly
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.oracle.extensions.createFromOracle
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.uploader.BackendEnvironment
import com.dormevan.pico.ext.monetizationInfoFlow
import com.dormevan.pico.ext.remoteSegmentsFlow
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.serialization.json.MoshiProvider
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.theirs.Theirs
import okhttp3.OkHttpClient
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * System property with the base URL of the SpiderSense collector; unset, the production one.
 * Tests and the start command point it at the replacement server.
 */
const val SPIDERSENSE_URL_PROPERTY = "spidersense.url"

/**
 * System property with the URL of the settings backend behind Oracle, Oracle's override URL.
 */
const val ORACLE_URL_PROPERTY = "oracle.url"

/**
 * System property with the encrypted app key that signs requests to the backend at
 * [ORACLE_URL_PROPERTY]; unset, the app's own key.
 */
const val ORACLE_KEY_PROPERTY = "oracle.appKey"

/**
 * System property with the URL of Pico's events collector; unset, Pico's production one.
 */
const val PICO_URL_PROPERTY = "pico.url"

/**
 * With this, Java callers get the module through `KoinModules.appModule()` instead of the default
 * `getAppModule()`, because the file-level JvmName also renames the facade class.
 */
@get:JvmName("appModule")
val appModule = module {
    // One HTTP client is shared by SpiderSense, OracleService and Pico, so they all use a single
    // connection pool and dispatcher.
    single {
        OkHttpClient()
    }
    single {
        SpiderSenseApi.create(
            config = object : SpiderSenseApi.SpiderSenseConfig {
                override val isEnabled: Boolean = false
                override val samplingCheck: suspend () -> Boolean = { true }
                override val appId: String = "YOUR_APP_ID"
                // As a getter, this reads the system property on each access rather than once at
                // creation, so setting the property after startup still changes the URL that gets
                // returned.
                override val baseUrl: String
                    get() = System.getProperty(SPIDERSENSE_URL_PROPERTY) ?: networkEnvironment.baseUrl
            },
            context = get(),
            okHttpClient = get()
        )
    }

    single {
        SecretMenu.getInstance(
            object : SecretMenu.ConfigProvider {
                override val gestures: SecretMenu.ConfigProvider.FloatingButtonConfig =
                    SecretMenu.ConfigProvider.FloatingButtonConfig(false)
            },
            get(),
            get()
        )
    }

    single {
        Concierge.create(
            config = object : Concierge.ConciergeConfig {
                // With an empty map, no identifier is passed to Concierge through this config.
                override val identifiers: Map<Id.Type, String> = emptyMap()
            },
            context = get(),
            secretMenu = get(),
            spiderSense = get(),
        )
    }

    single {
        InstallManager.create(
            config = object : InstallManager.Config {
                // Returning null leaves the install-referrer decision unset instead of answering
                // true or false.
                override suspend fun isInstallReferrerEnabled(): Boolean? = null
            },
            context = get(),
            concierge = get()
        )
    }

    single {
        OracleService.create(
            config = object : OracleService.OracleConfig {
                // Declared `var`, so whoever holds this config object can switch debug or sandbox
                // mode after the service is created.
                override var isDebug: Boolean = false
                override val appVersion: String
                    get() = "YOUR_APP_ID"
                // The key comes from the system property when that property is set, and otherwise
                // from VaultKeys.firstSecret. The getter reads it again on every access.
                override val appKey: String
                    get() = System.getProperty(ORACLE_KEY_PROPERTY) ?: VaultKeys.firstSecret
                override val baseUrl: String
                    get() = "https://backend.example"
                override val environment: OracleService.Environment
                    get() = OracleService.Environment.PRODUCTION
                override val overrideUrl: String?
                    get() = System.getProperty(ORACLE_URL_PROPERTY)
                override var isSandbox: Boolean = false
            },
            context = get(),
            installManager = get(),
            concierge = get(),
            spiderSense = get(),
            okHttpClient = get(),
        )
    }

    single {
        OracleResponseRepository.create(
            context = get(),
            oracleService = get(),
            spiderSense = get(),
            secretMenu = get(),
        )
    }

    single {
        ForceUpdater.create(get(), get())
    }

    single {
        LocalExperimentsSource.factory.create(
            context = get(),
            concierge = get(),
            experiments = experiments,
            secretMenu = get()
        )
    }

    single {
        // The repository is resolved up front because both flows passed to Pico below are derived
        // from it.
        val oracleRepository = get<OracleResponseRepository>()
        Pico.getInstance(
            config = object : Pico.Config {
                override val isDebug: Boolean
                    get() = false
                override val endpoint: String
                    get() = System.getProperty(PICO_URL_PROPERTY) ?: ""
                override val apiKey: String
                    get() = VaultKeys.secondSecret
                // Without the setting, Pico's production collector.
                override fun getUploader(): BackendEnvironment? =
                    if (System.getProperty(PICO_URL_PROPERTY) == null) BackendEnvironment.ProductionEnvironment else null
                // Pico starts in the upload policy rather than waiting for another call to enable
                // it.
                override fun getInitialState(): Pico.UploadPolicy = Pico.UploadPolicy.UPLOAD
            },
            context = get(),
            concierge = get(),
            spiderSense = get(),
            installManager = get(),
            localSegmentsProvider = get<LocalExperimentsSource>(),
            okHttpClient = get(),
            monetizationInfoFlow = oracleRepository.monetizationInfoFlow(),
            remoteSegmentsFlow = oracleRepository.remoteSegmentsFlow()
        )
    }

    single {
        Theirs.factory.create(
            config = object : Theirs.TheirsConfig {
                // This is a `var` on the config object, so analytics can be turned on later
                // through it. Install-referrer is fixed at true.
                override var isAnalyticsEnabled: Boolean = false
                override val isInstallReferrerEnabled: Boolean = true
            },
            context = get(),
            pico = get(),
            spiderSense = get(),
            concierge = get(),
            legal = get(),
            secretMenu = get()
        )
    }

    // Bound as AppLogger only, so consumers must request AppLogger. A get<CompositeLogger>() would not
    // resolve.
    single<AppLogger> {
        // Every logger in the set is passed to CompositeLogger. `setOf` keeps insertion order and
        // drops entries that compare equal.
        CompositeLogger(
            setOf(
                PicoLogger(lazy { get<Pico>() }),
                SpiderSenseLogger(get()),
                NoOpLogger(),
                CrashlyticsLogger(),
            )
        )
    }

    single<SecretMenuAction> {
        ShowSecretMenuAction(get())
    }

    single {
        val oracleResponseRepository = get<OracleResponseRepository>()
        val spiderSense = get<SpiderSenseApi>()
        // The Moshi adapter for AlarmClockOracleSettings is built only when LazyJsonAdapter first
        // uses it, not when this provider is created.
        val moshi = MoshiProvider.moshi()

        RemoteSettingsProvider.createFromOracle(
            LazyJsonAdapter(
                lazy { moshi.adapter(AlarmClockOracleSettings::class.java) }
            ),
            oracleResponseRepository,
            spiderSense
        )
    }

    single<AlarmClockOracle> {
        // Each dependency is resolved by its parameter type, so those types must have bindings in
        // this module. The AppLogger binding above is visible only under that interface.
        GetOracleSettingsUseCaseImpl(
            appSettings = get(),
            oracleResponseStore = get(),
            eventLogger = get(),
        )
    }

    single {
        // Pico is resolved lazily here as well, so Pico is only created once the tracker actually
        // uses it.
        AdRevenueTracker(lazy { get<Pico>() })
    }

    single {
        Legal.create(
            context = androidContext(),
            oracleResponseStore = get(),
            oracleService = get(),
            spiderSense = get(),
            secretMenu = get(),
            pico = get()
        )
    }

    single {
        CustomerSupport.getInstance(
            config = object : CustomerSupport.Config {
                override val appId: String = "YOUR_APP_ID"
            },
            context = androidContext(),
            concierge = get(),
            oracleResponseStore = get(),
            spiderSense = get(),
            secretMenu = get()
        )
    }

    single {
        Monopoly.create(
            context = androidContext(),
            oracleResponseRepository = get(),
            oracleService = get(),
            theirs = get(),
            pico = get(),
            spiderSense = get(),
            secretMenu = get(),
            config = object : Monopoly.Config {
                // Because this is a getter that always returns true, Monopoly is enabled through
                // this config whenever it is created.
                override val isEnabled: Boolean
                    get() = true
            }
        )
    }
}
