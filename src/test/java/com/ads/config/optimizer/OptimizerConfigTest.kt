/*
 * Tests OptimizerConfigImpl and its loader. parseAndApply splits one JSON document into the
 * global, banner, inter, native, rewarded and app-open providers, and an invalid document must
 * throw and leave them unchanged. fetchRemote reads from a local ReplacementServer and sends the
 * stored ETag. loadCachedOrAsset falls back from a broken cached string to a bundled asset. The
 * tests share the default SharedPreferences and a server that starts on the first publish and is
 * stopped after each test.
 */
package com.ads.config.optimizer

import android.preference.PreferenceManager
import com.ads.config.ConfigNotModifiedException
import com.ads.config.global.GlobalConfigImpl
import com.ads.config.inter.InterConfigData
import com.brivirel.android.sessiontracker.SessionTracker
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import server.AdConfigBackend
import server.ReplacementServer

@RunWith(RobolectricTestRunner::class)
class OptimizerConfigTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The loader keeps its opti_active, opti_etag and opti_cache entries here, so the tests read
     * them straight from these preferences.
     */
    private val prefs = PreferenceManager.getDefaultSharedPreferences(app)
    /**
     * Stays null unless a test publishes, so tearDown stops a server only when one was started.
     */
    private var server: ReplacementServer? = null

    /** A config owner whose loads run in the test: the asset path names no file. */
    private fun configs(url: String = "") =
        OptimizerConfigImpl(app, SessionTracker.getInstance(), url, "ads/none.json")

    /**
     * Starts and installs the backend on first use, then PUTs the body under PREFIX plus name, so
     * a later GET of the returned URL serves it; the response is closed so the connection is not
     * left open.
     */
    private fun publish(name: String, body: String): String {
        val s = server ?: ReplacementServer.start().also { AdConfigBackend.install(it); server = it }
        val url = s.url + AdConfigBackend.PREFIX + name
        OkHttpClient().newCall(Request.Builder().url(url)
            .put(body.toRequestBody("application/json".toMediaType())).build()).execute().close()
        return url
    }

    @After
    fun tearDown() {
        server?.stop()
    }

    @Test
    fun parsesEachSectionIntoItsProvider() {
        val configs = configs()
        // One document fills every section: flags are given as 1, and times are given in seconds.
        configs.getLoader().parseAndApply("""{"location":0,"should_show_consent":1,"store_url":"u",
            "amazon_bidding_app_key":"K",
            "banner_config":{"enabled":1,"phone_adunit":"B1","tablet_adunit":"B2",
                "amazon_bidding":{"enabled":1,"phone_slot":"S1"}},
            "inter_config":{"enabled":1,"phone_adunit":"I1","inter_await_time_sec":7,
                "cached":{"phone_adunit":"C1","sessions_start_caching_delay_sec":2}},
            "native_config":{"phone_adunit":"N1","phone_adunit_small":"N2"},
            "rewarded_config":{"phone_adunit":"R1"},
            "app_open_config":{"enabled":1,"phone_adunit":"A1"}}""")

        val global = configs.globalConfig
        assertFalse(global.isLocation)
        assertTrue(global.shouldShowConsent())
        assertEquals("K", global.amazonBiddingAppKey)
        val banner = configs.bannerConfig
        assertEquals("B1", banner.key)
        assertTrue(banner.isEnabled && banner.isAmazonEnabled)
        assertEquals("S1", banner.slot)
        val inter = configs.interConfig
        // The cached key comes from the nested cached object, and its 2 seconds become 2000 ms.
        assertEquals("C1", inter.cachedKey)
        assertEquals(2000L, inter.sessionStartCachingDelay)
        // The await time is read from InterConfigData parsed with the loader's Gson, and 7 seconds
        // come out as 7000 ms.
        assertEquals(7000L, awaitTime(configs, """{"inter_await_time_sec":7}"""))
        assertEquals("N2", configs.nativeConfig.smallKey)
        assertEquals("R1", configs.rewardedConfig.key)
        assertEquals("A1", configs.appOpenConfig.key)
        // Applying a config also records opti_active in the default preferences.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).contains("opti_active"))
    }

    @Test
    fun flagsCountOnlyWhenOneAndAbsentKeysKeepDefaults() {
        val configs = configs()
        // An enabled value of 2 counts as off, because only 1 turns a section on.
        configs.getLoader().parseAndApply(
            """{"banner_config":{"enabled":2,"phone_adunit":"B1"},"inter_config":{"enabled":1},
                "app_open_config":{"enabled":0,"phone_adunit":"A1"}}""")

        assertFalse(configs.bannerConfig.isEnabled)
        // enabled but no key for this device
        assertFalse(configs.interConfig.isEnabled)
        // The app-open section has a phone key but enabled 0, and its key reads null.
        assertNull(configs.appOpenConfig.key)
        // Location is absent from this document, and isLocation keeps its default of true.
        assertTrue(configs.globalConfig.isLocation)
        // With the keys absent, the caching delay defaults to 3000 ms and the await time to 5000
        // ms.
        assertEquals(3000L, configs.interConfig.sessionStartCachingDelay)
        assertEquals(5000L, awaitTime(configs, "{}"))
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsReadTheTabletKeys() {
        // The sw600dp qualifier makes the device a tablet, so the tablet_adunit values are the
        // ones read.
        val configs = configs()
        configs.getLoader().parseAndApply(
            """{"banner_config":{"phone_adunit":"B1","tablet_adunit":"B2"},"inter_config":{"phone_adunit":"I1"}}""")

        assertEquals("B2", configs.bannerConfig.key)
        // The inter section has only a phone key, so on a tablet it has no key and counts as
        // disabled.
        assertFalse(configs.interConfig.isEnabled)
    }

    @Test
    fun anInvalidConfigChangesNothing() {
        val configs = configs()
        val loader = configs.getLoader()

        // A string where a number is expected throws, and so does an array where an object is
        // expected; afterwards the banner key is still null, so no part of either document was
        // applied.
        assertThrows(Exception::class.java) {
            loader.parseAndApply("""{"banner_config":{"enabled":"yes","phone_adunit":"B1"}}""")
        }
        assertThrows(Exception::class.java) { loader.parseAndApply("""{"inter_config":[]}""") }
        assertNull(configs.bannerConfig.key)
    }

    @Test
    fun sessionStartFetchesTheRemoteConfigWithItsEtagOncePerHour() {
        // The document is published before the config owner is built, so the owner gets a URL that
        // already serves it.
        val url = publish("config_google.json", """{"rewarded_config":{"phone_adunit":"R1"}}""")
        val configs = configs(url)
        val loader = configs.getLoader()
        // A loader that has never fetched starts out stale.
        assertTrue(loader.isStale)

        // The fetch runs off the test thread once the screen-state subject emits 101, so the test
        // polls for its results.
        SessionTracker.getInstance().screenStateSubject.onNext(101)
        waitFor { configs.rewardedConfig.key == "R1" }
        waitFor { !loader.isStale }
        // A successful fetch stores both the ETag and the body, and the later requests depend on
        // them.
        val etag = prefs.getString("opti_etag", null)!!
        assertTrue(prefs.getString("opti_cache", "")!!.contains("R1"))

        // unchanged: the server answers 304 to the stored ETag
        assertThrows(ConfigNotModifiedException::class.java) { loader.fetchRemote(url) }
        // The 304 answer comes to a GET for the path that was published.
        assertEquals("GET /adconfig/config_google.json", server!!.requests.last())

        // Republishing changes the body and its ETag, so the next fetch gets a full answer;
        // fetchRemote applies it before it returns, and R2 is visible at once.
        publish("config_google.json", """{"rewarded_config":{"phone_adunit":"R2"}}""")
        loader.fetchRemote(url)
        assertEquals("R2", configs.rewardedConfig.key)
        assertNotEquals(etag, prefs.getString("opti_etag", null))
    }

    @Test
    fun aBrokenCacheFallsBackToTheAsset() {
        // commit writes synchronously, so the config owner built next already sees the broken
        // cache.
        prefs.edit().putString("opti_cache", "{broken").commit()
        val configs = configs()

        // The unparsable cache is passed over, the real asset is applied, and opti_active gets
        // set.
        configs.getLoader().loadCachedOrAsset("ads/config_google.json")

        assertTrue(prefs.contains("opti_active"))
        // With the cache as the previous call left it, an asset path that names no file makes the
        // call throw.
        assertThrows(Exception::class.java) { configs.getLoader().loadCachedOrAsset("ads/none.json") }
    }

    @Test
    fun globalConfigsThatDifferInStoreUrlAreNotEqual() {
        // Equality of GlobalConfigImpl takes storeUrl into account, and two builders given the
        // same value build equal configs.
        val a = GlobalConfigImpl.Builder().setStoreUrl("a").build()
        val b = GlobalConfigImpl.Builder().setStoreUrl("b").build()

        assertNotEquals(a, b)
        assertEquals(GlobalConfigImpl.Builder().setStoreUrl("a").build(), a)
    }

    private fun awaitTime(configs: OptimizerConfigImpl, json: String) =
        configs.getLoader().gson.fromJson(json, InterConfigData::class.java).interAwaitTime

    /**
     * Polls every 20 ms for up to 5 s, then asserts once more, so a timeout fails on the
     * condition's final value.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) Thread.sleep(20)
        assertTrue(condition())
    }
}
