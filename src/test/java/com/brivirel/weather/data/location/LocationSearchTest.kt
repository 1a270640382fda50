/*
 * Runs place searches against a local replacement server that WeatherBackend answers from a list
 * of places, after restarting the weather module's singletons. setUp clears that list before
 * adding three places, so places from an earlier test don't carry over. tearDown stops the server
 * that each setUp started. The tests load endpoint settings through SettingsLoader.loadFromJson
 * and read the effect through Place.parseList and LocationProviderSettings.
 */
package com.brivirel.weather.data.location

import com.brivirel.weather.LocationProviderSettings
import com.brivirel.weather.SettingsLoader
import com.brivirel.weather.WeatherTestEnv
import com.brivirel.weather.config.support.SupportLanguage
import com.brivirel.weather.data.ProviderType
import com.brivirel.weather.data.QueryType
import com.brivirel.weather.data.weather.Place
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ReplacementServer
import server.WeatherBackend

@RunWith(RobolectricTestRunner::class)
class LocationSearchTest {
    private lateinit var server: ReplacementServer

    @Before
    fun setUp() {
        WeatherTestEnv.start()
        server = ReplacementServer.start()
        WeatherBackend.places.clear()
        WeatherBackend.install(server)
        WeatherBackend.addPlace(WeatherBackend.Place("10178", "L1", "Berlin", "Germany", "Berlin", 52.52, 13.41, 1.0))
        WeatherBackend.addPlace(WeatherBackend.Place("3011", "L2", "Bern", "Switzerland", "Bern", 46.95, 7.45, 1.0))
        WeatherBackend.addPlace(WeatherBackend.Place("75001", "L3", "Paris", "France", "Ile-de-France", 48.86, 2.35, 1.0))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun searchGivesThePlacesOfTheReplacementAndNoneForAnEmptyQuery() {
        // The AccuWeather and weather-live providers can't start while the app's own decoder
        // yields no API key, so the settings point the searches at the Foreca endpoint alone (the
        // autocomplete list names no AccuWeather endpoint, so it has no provider).
        SettingsLoader.loadFromJson("""{"directlocation":{"FRC":"${server.url}/weather/foreca/search.php?q=%query%&lang=%lang%"},
            "locationbyautocomplete":{"FRC":"${server.url}/weather/foreca/search.php?q=%query%"}}""")

        // The query "Be" is expected to match Berlin and Bern but not Paris.
        val found = Place.parseList(SupportLanguage.ZH_CN, "Be")

        assertEquals(listOf("Berlin", "Bern"), found.map { it.name })
        assertEquals(listOf("Switzerland", "Bern", 46.95, 7.45), found[1].let { listOf(it.country, it.region, it.latitude, it.longitude) })
        // %query% and %lang% are filled into the direct URL, with ZH_CN sent as zh_CN.
        // requests.last() is the last request the server saw.
        assertEquals("GET /weather/foreca/search.php?q=Be&lang=zh_CN", server.requests.last())
        assertTrue(Place.parseList(SupportLanguage.EN, "").isEmpty())
    }

    @Test
    fun endpointSettingsWithoutAListKeepTheDefaults() {
        // Only a directlocation list is given, and it leaves both lists as read back unchanged:
        // direct keeps weather-live alone, and reverse keeps AccuWeather then weather-live.
        SettingsLoader.loadFromJson("""{"directlocation":{"APN":"${server.url}/a","XYZ":"${server.url}/b"}}""")

        val settings = LocationProviderSettings.getInstance()
        assertEquals(listOf(ProviderType.WEATHER_LIVE), settings.getEndpoints(QueryType.DIRECT).map { it.provider })
        assertEquals(listOf(ProviderType.ACCUWEATHER, ProviderType.WEATHER_LIVE),
            settings.getEndpoints(QueryType.REVERSE).map { it.provider })
    }
}
