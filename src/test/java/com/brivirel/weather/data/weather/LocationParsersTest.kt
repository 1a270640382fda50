/*
 * Runs the two location parsers on fixed JSON and compares the fields each sets, through one list
 * in a fixed order.
 */
package com.brivirel.weather.data.weather

import com.brivirel.weather.config.support.SupportLanguage
import com.brivirel.weather.data.ProviderType
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test

/**
 * The AccuWeather and weather-live providers can't start while the app's own decoder yields no
 * API key, so their parsers run on the plain JSON the servers answer.
 */
class LocationParsersTest {

    /**
     * The order is source, source id, external id, name, country, region, latitude, longitude,
     * timestamp; the basic case compares only the first six.
     */
    private fun fields(p: Place) = listOf(p.source, p.sourceId, p.externalId, p.name, p.country, p.region, p.latitude, p.longitude, p.timestamp)

    @Test
    fun accuWeatherDetailedAndBasicShapes() {
        // The localized names here are empty, so the expected name and region come from the
        // English ones, and the 5.5 h offset becomes 5.5 × 3,600,000 = 19,800,000 ms.
        val detailed = JSONObject("""{"Key":"560001","Type":"PostalCode","LocalizedName":"","EnglishName":"Bangalore",
            "Country":{"LocalizedName":"India","EnglishName":"India"},"AdministrativeArea":{"LocalizedName":"","EnglishName":"Karnataka"},
            "GeoPosition":{"Latitude":12.97,"Longitude":77.59},"TimeZone":{"GmtOffset":5.5}}""")
        val place = Place(SupportLanguage.EN)
        // fillLocation is expected to leave source UNKNOWN and source id null, and to store Key as
        // the external id.
        AccuWeatherLocationParser().fillLocation(SupportLanguage.EN, detailed, place)
        assertEquals(listOf(ProviderType.UNKNOWN, null, "560001", "Bangalore", "India", "Karnataka", 12.97, 77.59, 19_800_000L), fields(place))

        val basic = AccuWeatherLocationParser().parse(SupportLanguage.EN, JSONObject("""{"Key":"178087","Type":"City",
            "LocalizedName":"Berlin","Country":{"LocalizedName":"Germany"},"AdministrativeArea":{"LocalizedName":"Berlin"}}"""))
        // parse instead tags the provider type and keeps Key as the source id; with no GeoPosition
        // the place has no coordinates.
        assertEquals(listOf(ProviderType.ACCUWEATHER, "178087", null, "Berlin", "Germany", "Berlin"), fields(basic).take(6))
        assertEquals(false, basic.hasCoordinates())
    }

    @Test
    fun weatherLiveShape() {
        val place = WeatherLiveLocationParser().parse(SupportLanguage.EN,
            JSONObject("""{"id":"L7","city":"Oslo","country":"Norway","region":"Oslo","ltd":59.91,"lng":10.75}"""))
        // ltd and lng become the coordinates, and with no offset given the timestamp stays at -1.
        assertEquals(listOf(ProviderType.WEATHER_LIVE, "L7", null, "Oslo", "Norway", "Oslo", 59.91, 10.75, -1L), fields(place))
    }
}
