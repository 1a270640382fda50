package com.brivirel.myclockfree

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.startup.InitializationProvider
import com.brivirel.android.resetPlatformSingletons
import com.brivirel.myclockfree.activity.ClockActivity
import com.brivirel.myclockfree.alarm.AlarmScheduler
import com.brivirel.myclockfree.di.ORACLE_KEY_PROPERTY
import com.brivirel.myclockfree.di.ORACLE_URL_PROPERTY
import com.brivirel.myclockfree.di.PICO_URL_PROPERTY
import com.brivirel.myclockfree.di.SPIDERSENSE_URL_PROPERTY
import com.brivirel.myclockfree.platforms.ADS_CONFIG_URL_PROPERTY
import com.brivirel.myclockfree.service.ServiceManager
import com.brivirel.myclockfree.service.SleepTimerService
import com.brivirel.myclockfree.service.TimerService
import com.brivirel.myclockfree.utils.VersionHistory
import com.brivirel.weather.WeatherApp
import com.dormevan.concierge.Concierge
import com.dormevan.core.library.SingletonHolder
import com.dormevan.customersupport.CustomerSupport
import com.dormevan.experiments.local.LocalExperimentsSource
import com.dormevan.experiments.repository.ExperimentsRepository
import com.dormevan.install.InstallManager
import com.dormevan.legal.Legal
import com.dormevan.monopoly.Monopoly
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.OracleService
import com.dormevan.pico.Pico
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.secretmenu.domain.ItemRegistry
import com.dormevan.secretmenu.ui.SecretMenuLauncher
import com.dormevan.security.appsecrets.SecretDecryptor
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.theirs.Theirs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Base64
import kotlin.random.Random
import org.json.JSONObject
import server.AdConfigBackend
import server.OracleBackend
import server.PicoBackend
import server.RemoteConfigBackend
import server.ReplacementServer
import server.SpiderSenseBackend
import server.WeatherBackend

/**
 * For tests that run the app (`@Config(application = ClockApplication::class)` and
 * `@LazyApplication(LazyLoad.ON)`).
 *
 * [startServers] (from `@BeforeClass`) starts the replacement server with every service's routes
 * and points the app's settings at it. [startApp] (from `@Before`) creates the manifest's
 * application and its startup provider. [terminateApp] (from `@After`) ends the application as
 * the system would, because Robolectric creates a new application for each test in one process,
 * where Koin and the app's singletons would otherwise carry over.
 */
object AppTestEnv {
    private var server: ReplacementServer? = null
    private var oracle: OracleBackend.Backend? = null

    fun startServers(): ReplacementServer {
        val server = ReplacementServer.start()
        SpiderSenseBackend.install(server)
        RemoteConfigBackend.install(server)
        WeatherBackend.install(server)
        AdConfigBackend.install(server)
        oracle = OracleBackend.install(server)
        PicoBackend.install(server)
        System.setProperty(SPIDERSENSE_URL_PROPERTY, server.url)
        System.setProperty(ORACLE_URL_PROPERTY, OracleBackend.url(server))
        System.setProperty(PICO_URL_PROPERTY, PicoBackend.url(server))
        System.setProperty(FirebaseRemoteConfig.SERVER_URL_PROPERTY, RemoteConfigBackend.url(server))
        System.setProperty(ADS_CONFIG_URL_PROPERTY, server.url + AdConfigBackend.PREFIX + "config_google.json")
        WeatherApp.forecastApiUrl = WeatherBackend.forecastApiUrl(server)
        // The weather endpoints, and the app's settings at the values the app takes where they are missing.
        RemoteConfigBackend.publish("app_configuration", JSONObject(WeatherBackend.settingsJson(server))
            .put("card_nightstand", true).put("card_sleeptimer", true).put("card_gentleprealarm", true)
            .put("default_snooze_duration", 10).put("splash_timeout", 4).put("prevent_locking_battery", 0)
            .put("prevent_locking_power", 0).put("seconds_off", false).put("idleTimeMediaPlayback", 30).toString())
        this.server = server
        return server
    }

    /**
     * Creates the manifest's application, after giving the settings backend an app key that the
     * app's decryptor accepts (the decryptor runs only once Robolectric's environment is set up),
     * then the manifest's startup provider, which the system creates with the process and
     * Robolectric only on demand; it starts ProcessLifecycleOwner, which the app observes. The app's
     * bound services are created here, as a device creates them when they are bound.
     */
    fun startApp(): ClockApplication {
        val appKey = decryptableAppKey()
        System.setProperty(ORACLE_KEY_PROPERTY, appKey)
        oracle?.signingKey = SecretDecryptor.createDecryptor().decrypt(appKey)
        // The device's handler, which the app's crash handler hands on to: here it prints.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.println("Uncaught in ${thread.name}: ${e.stackTraceToString()}") }
        }
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        // The device's auto-brightness adjustment, which a device has and Robolectric lacks.
        android.provider.Settings.System.putFloat(app.contentResolver, "screen_auto_brightness_adj", 0f)
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.brivirel.myclockfree.androidx-startup")
        // A device hands a bound service's connection the service's own binder (Robolectric hands
        // null), and unbinding does not report a disconnection.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false)
        for (service in listOf(TimerService::class.java, SleepTimerService::class.java)) {
            val binder = Robolectric.buildService(service).create().get().onBind(null)
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent(app, service), ComponentName(app, service), binder)
        }
        return app
    }

    /**
     * An app key for the replacement settings backend that the app's own decryptor accepts, found
     * by trying; its plain key stays unknown.
     */
    private fun decryptableAppKey(): String {
        val random = Random(4)
        val decryptor = SecretDecryptor.createDecryptor()
        while (true) {
            val candidate = Base64.getEncoder().encodeToString(random.nextBytes(32))
            if (runCatching { decryptor.decrypt(candidate) }.isSuccess) return candidate
        }
    }

    fun stopServers() {
        for (property in listOf(SPIDERSENSE_URL_PROPERTY, ORACLE_URL_PROPERTY, ORACLE_KEY_PROPERTY, PICO_URL_PROPERTY,
                FirebaseRemoteConfig.SERVER_URL_PROPERTY, ADS_CONFIG_URL_PROPERTY)) System.clearProperty(property)
        server?.stop()
        server = null
    }

    fun terminateApp() {
        shadowOf(Looper.getMainLooper()).idle()
        (RuntimeEnvironment.getApplication() as ClockApplication).onTerminate()
        // The process's lifecycle starts over as a new process's, with no activity started.
        val process = ProcessLifecycleOwner.get()
        for ((name, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true)) {
            ProcessLifecycleOwner::class.java.getDeclaredField(name).apply { isAccessible = true }.set(process, value)
        }
        (process.lifecycle as LifecycleRegistry).currentState = Lifecycle.State.CREATED
        stopKoin()
        resetPlatformSingletons()
        AlarmScheduler.instance = null
        ClockActivity.activityResumed = false // a new process has no activity resumed yet
        VersionHistory.instance = null
        ServiceManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        val instance = SingletonHolder::class.java.getDeclaredField("instance").apply { isAccessible = true }
        for (holder in libraryHolders) instance.set(holder, null)
    }

    /** The libraries' facades that the app's start creates, each held once per process. */
    private val libraryHolders: List<SingletonHolder<*>> = listOf(
        Concierge, InstallManager, SpiderSenseApi.Factory, SecretMenu, SecretMenuLauncher.LauncherProvider, ItemRegistry,
        OracleService, OracleResponseRepository, ExperimentsRepository, LocalExperimentsSource.LocalExperimentsFactory,
        Pico, Legal, Theirs.factory, CustomerSupport, Monopoly,
    )
}

/** The tests that run the app: the replacement servers for the class, the app ended after each test. */
abstract class AppTest {
    companion object {
        @BeforeClass @JvmStatic fun startServers() { AppTestEnv.startServers() }
        @AfterClass @JvmStatic fun stopServers() = AppTestEnv.stopServers()
    }

    @After
    fun terminateApp() = AppTestEnv.terminateApp()
}
