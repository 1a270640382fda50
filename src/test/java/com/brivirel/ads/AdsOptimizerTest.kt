/*
 * Tests AdsOptimizer as a whole. It is started by OptimizerInitModule from settings and an
 * advertiser URL served locally, its global config is pushed to the network SDKs and to Amazon
 * registration, and Amazon keyword loading, consent bridging and revenue payloads are also
 * covered. Each test starts from reset platform singletons, no optimizer instance and no captured
 * AppLovin init listeners. The Rx io scheduler is swapped for a trampoline during the test and
 * restored afterwards.
 */
package com.brivirel.ads

import android.app.Activity
import com.ads.config.optimizer.OptimizerConfigImpl
import com.applovin.sdk.AppLovinPrivacySettings
import com.amazon.device.ads.AdRegistration
import com.amazon.device.ads.DTBAdNetwork
import com.amazon.device.ads.DTBAdResponse
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.brivirel.ads.analytics.AdAnalytics
import com.brivirel.android.AppContext
import com.brivirel.android.Platforms
import com.brivirel.android.config.AdvertiserConfig
import com.brivirel.android.config.Config
import com.brivirel.android.googlePremiumSettings
import com.brivirel.android.init.InitSettings
import com.brivirel.android.resetPlatformSingletons
import com.brivirel.android.sessiontracker.SessionTracker
import com.facebook.ads.AdSettings
import com.google.gson.JsonParser
import com.pubmatic.sdk.common.OpenWrapSDK
import com.smaato.sdk.core.SmaatoSdk
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import net.pubnative.lite.sdk.HyBid
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import server.AdConfigBackend
import server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
@org.robolectric.annotation.Config(shadows = [ShadowAppLovinSdk::class], instrumentedPackages = ["com.applovin.sdk.AppLovinSdk"])
class AdsOptimizerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Singletons live on between tests, so they are reset first and every test starts with a
        // fresh optimizer and platform state.
        resetPlatformSingletons()
        AdsOptimizer.instance = null
        // The captured listeners sit in a companion list, so a test that calls single() would
        // otherwise see ones left by earlier tests.
        ShadowAppLovinSdk.listeners.clear()
        AppContext.init(app)
        // the optimizer's start-up load of its bundled config runs at once, not after the test's own
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
    }

    @After
    fun tearDown() {
        // Restores the default schedulers, so the trampoline does not reach other tests.
        RxJavaPlugins.reset()
    }

    /**
     * Initializes the singleton from the bundled asset with the given autoEnable flag and returns
     * it.
     */
    private fun optimizer(autoEnable: Boolean): AdsOptimizer {
        AdsOptimizer.initialize(app, "", "ads/config_google.json", emptySet(), false, autoEnable)
        return AdsOptimizer.getInstance()
    }

    private fun applyGlobal(optimizer: AdsOptimizer, json: String) {
        (optimizer.config as OptimizerConfigImpl).getLoader().parseAndApply(json)
        // Work that the config update posts to the main thread runs before the caller asserts.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun advertiserModuleStartsTheOptimizerFromTheAssetAndTheConfigUrlSetting() {
        val server = ReplacementServer.start().also { AdConfigBackend.install(it) }
        // The finally block stops the server even when an assertion fails.
        try {
            val url = server.url + AdConfigBackend.PREFIX + "config_google.json"
            OkHttpClient().newCall(Request.Builder().url(url)
                .put("""{"banner_config":{"phone_adunit":"B1"}}""".toRequestBody("application/json".toMediaType()))
                .build()).execute().close()
            // Delegates to googlePremiumSettings and adds the AdsConfig members, naming the
            // bundled asset and turning debug on.
            Platforms.setInitSettings(object : InitSettings by googlePremiumSettings, AdsConfig {
                override fun getAppId() = ""
                override fun isTestMode() = false
                override fun getName() = "ads/config_google.json"
                override fun isDebug() = true
                override fun getAppActivities(): Set<Class<out Activity>> = emptySet()
            })
            // The advertiser settings URL is the locally published document, which the started
            // optimizer later fetches.
            val config = Config().apply {
                advertiserConfig = AdvertiserConfig().apply { advertiserSettingsUrl = url }
            }

            OptimizerInitModule().initModule(app, config)

            val optimizer = AdsOptimizer.getInstance()
            // ready only once the AppLovin SDK reports its initialization
            assertFalse(optimizer.isEnabled)
            // single() also checks that exactly one init listener was registered; answering it is
            // what enables the optimizer.
            ShadowAppLovinSdk.listeners.single().onSdkInitialized(null)
            assertTrue(optimizer.isEnabled)
            // The remote banner document has not arrived yet, and the banner is off at this point.
            assertFalse(optimizer.bannerConfig.isEnabled)
            // debug turns on test ads of the networks
            assertTrue(HyBid.isTestMode())
            assertTrue(AdSettings.testDevices.isNotEmpty())

            // After 101 is emitted, the fetch runs in the background, so the loop polls for up to
            // 5 s for key B1.
            SessionTracker.getInstance().screenStateSubject.onNext(101)
            val end = System.currentTimeMillis() + 5000
            while (optimizer.bannerConfig.key == null && System.currentTimeMillis() < end) Thread.sleep(20)
            assertEquals("B1", optimizer.bannerConfig.key)
            assertTrue(server.requests.contains("GET /adconfig/config_google.json"))
        } finally {
            server.stop()
        }
    }

    @Test
    fun aGlobalConfigUpdateReachesTheNetworksAndAmazonBidding() {
        val optimizer = optimizer(autoEnable = true)
        // Test mode is turned on before the update, and AdRegistration.testing is asserted true
        // below.
        optimizer.enableTestMode()

        // location 1 turns on Smaato GPS and HyBid location updates, the store URL reaches
        // OpenWrap, and the key registers Amazon with the MAX network.
        applyGlobal(optimizer, """{"location":1,"store_url":"https://store.example/app","amazon_bidding_app_key":"K"}""")

        assertTrue(SmaatoSdk.isGPSEnabled())
        assertTrue(HyBid.getLocationManager().isUpdating)
        assertEquals("https://store.example/app", OpenWrapSDK.getApplicationInfo().storeURL.toString())
        assertEquals("K", AdRegistration.appKey)
        assertEquals(DTBAdNetwork.MAX, AdRegistration.adNetworkInfo!!.network)
        assertTrue(AdRegistration.testing && AdRegistration.geoLocation)

        // Each update is applied again in full, so location 0 turns GPS back off.
        applyGlobal(optimizer, """{"location":0}""")
        assertFalse(SmaatoSdk.isGPSEnabled())
    }

    @Test
    fun amazonKeywordsAreNullWhenDisabledAndWhenNoBidIsHad() {
        val optimizer = optimizer(autoEnable = false)
        val loader = optimizer.biddingManager.createBannerLoader(false)
        var answers = mutableListOf<DTBAdResponse?>()

        // With bidding disabled, the callback gets null before loadKeywords returns.
        loader.loadKeywords { answers.add(it) }
        assertEquals(listOf<DTBAdResponse?>(null), answers)

        // Bidding is now enabled with slot S1, but no bid can arrive offline and the answer is
        // still null.
        applyGlobal(optimizer, """{"banner_config":{"amazon_bidding":{"enabled":1,"phone_slot":"S1"}}}""")
        answers = mutableListOf()
        loader.loadKeywords { answers.add(it) }
        val end = System.currentTimeMillis() + 5000
        // The answer may come later and through the main looper, so the loop sleeps and idles it
        // until something arrives or 5 s pass.
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertEquals(listOf<DTBAdResponse?>(null), answers)
    }

    @Test
    fun consentIsBridgedToAppLovinAndTheNetworks() {
        val consent = optimizer(autoEnable = true).consentManager
        // Records what consentObservable emits, so acceptance can be checked as a value followed
        // by completion.
        val accepted = consent.consentObservable.test()

        consent.onRejected()
        assertFalse(AppLovinPrivacySettings.hasUserConsent(app))
        assertTrue(AppLovinPrivacySettings.isDoNotSell(app))
        // Rejection turns off AppLovin consent, sets do-not-sell and sets the LDU data-processing
        // option.
        assertArrayEquals(arrayOf("LDU"), AdSettings.dataProcessingOptions)

        consent.onAccepted()
        // Accepting emits true once and completes the observable.
        accepted.assertValues(true).assertComplete()
        assertFalse(OptimizerConsentManager.gdprApplies())
    }

    @Test
    fun revenueReachesTheListenerWithItsPayload() {
        optimizer(autoEnable = false)
        val received = mutableListOf<Pair<String, Any>>()
        AnalyticsTracker.getInstance().setRevenueListener { sdk, value -> received.add(sdk to value) }

        // The fake ad gives unit U1 and revenue 0.25 and has no placement.
        val payload = AdAnalytics.buildPayload(fakeMaxAd("U1"), app)
        AnalyticsTracker.getInstance().trackRevenue(payload, "series")

        // The listener gets the payload string and the series name unchanged.
        assertEquals(listOf(payload to "series"), received)
        val json = JsonParser.parseString(payload).asJsonObject
        assertEquals("U1", json.get("ad_unit_id").asString)
        assertEquals("applovin", json.get("mediation").asString)
        assertEquals(0.25, json.get("revenue").asDouble, 0.0)
        // A null placement leaves the key out of the payload.
        assertFalse(json.has("placement"))
    }
}
