/*
 * Builds forecast reports from a fixed JSON feed through WeatherFeedLoader.parseFeed, saves them
 * with WeatherModel and reads them back at several detail levels. The German device locale gives
 * Celsius and km/h as the defaults. setUp restarts the weather module before each test, and the
 * assertions expect the first two saves to come back as rows 1 and 2. The feed's times are built
 * from the current hour of the system clock.
 */
package com.brivirel.weather.data.weather

import com.brivirel.myclockfref.R
import com.brivirel.weather.UserSettings
import com.brivirel.weather.WeatherTestEnv
import com.brivirel.weather.config.support.SupportLanguage
import com.brivirel.weather.data.params.WeatherParam
import com.brivirel.weather.data.unit.MeasureUnit
import com.brivirel.weather.data.weather.WeatherReport.WeatherDetailLevel
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The feed can't be fetched while the app's own decoder yields no AES key, so the closest run
 * parses the feed's plain JSON and goes on from there as loadForecast does.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "de-rDE")
class ForecastStoreTest {
    /**
     * Integer division floors the epoch time to the start of its hour in seconds, so 10:47:12
     * becomes 10:00:00.
     */
    private val hour = System.currentTimeMillis() / 1000 / 3600 * 3600
    private val now = hour + 1800 // the feed's server time, which the weather clock then follows
    private lateinit var model: WeatherModel

    @Before
    fun setUp() {
        WeatherTestEnv.start()
        model = WeatherModel.getInstance()
    }

    /**
     * Every report gets the same feed and longitude 13.4, and differs only by name and latitude.
     */
    private fun report(name: String, lat: Double): WeatherReport {
        // Sunrise an hour before now and sunset an hour after it place now in daylight. The one
        // day starts half an hour before hour, and the two hourly entries are three hours apart.
        val feed = """{"tz":3600,"cur":{"sr":${now - 3600},"ss":${now + 3600},"cod":116,"txt":"Partly cloudy","t":70,"wS":20,"hu":55,"p":1013},
            "frst":[{"u":${hour - 1800},"cod":116,"tMi":50,"tMa":77,"sr":${now - 3600},"ss":${now + 3600},"hly":[
              {"u":$hour,"cod":116,"txt":"Partly cloudy","t":68},{"u":${hour + 3 * 3600},"cod":302,"txt":"Rain","t":59}]}]}"""
        val report = WeatherReport()
        report.setLocation(Place(SupportLanguage.DE, lat, 13.4))
        report.getLocation().setName(name)
        WeatherFeedLoader.parseFeed(SupportLanguage.DE, report, feed, now)
        return report
    }

    @Test
    fun feedStoredAndReadBackInCelsiusAndKmh() {
        val rowId = model.saveForecast(report("Berlin", 52.5))
        val settings = UserSettings.getInstance()
        assertEquals(listOf(MeasureUnit.CELSIUS, MeasureUnit.KILOMETERS_PER_HOUR), listOf(settings.getTempUnit(), settings.getSpeedUnit()))

        // The feed's 70, 77 and 50 read back as 21, 25 and 10 °C. For example, (77 − 32) × 5/9 =
        // 25 and (50 − 32) × 5/9 = 10, while the wind's 20 comes back unchanged as km/h.
        val current = model.loadForecastWithUnits(WeatherDetailLevel.CURRENT_WEATHER, rowId).currentWeather
        assertEquals("21", current.getTemperatureText(settings.getTempUnit()))
        assertEquals("20", current.getWindSpeedText(settings.getSpeedUnit()))
        assertEquals(listOf("25", "10", "55", "1013"), listOf(WeatherParam.maxTemp, WeatherParam.minTemp,
            WeatherParam.humidity, WeatherParam.pressure).map { it.getText(settings, current) })
        assertEquals(R.drawable.wsymbol_0002_sunny_intervals, current.iconCode)

        val full = model.loadForecastWithUnits(WeatherDetailLevel.FULL_FORECAST, rowId)
        // The hourly entry at hour, half an hour before now, is expected to give way to an entry
        // at now, followed by the entry three hours later.
        assertEquals(listOf(now, hour + 3 * 3600), full.hourForecasts.map { it.timestampSeconds })
        // 59 becomes (59 − 32) × 5/9 = 15.
        assertEquals("15", full.hourForecasts[1].formatTemp(settings.getTempUnit()))
        val hourly = model.loadForecastWithUnits(WeatherDetailLevel.HOUR_BY_HOUR_FULL_FORECAST, rowId)
        // The hour-by-hour level is expected to fill the gap with an entry at each whole hour in
        // between.
        assertEquals(listOf(now, hour + 3600, hour + 2 * 3600, hour + 3 * 3600), hourly.hourForecasts.map { it.timestampSeconds })

        // clearWeather keeps the location row: the name still loads, while the current weather is
        // gone.
        model.clearWeather()
        val cleared = model.loadForecastWithUnits(WeatherDetailLevel.CURRENT_WEATHER, rowId)
        assertEquals("Berlin", cleared.location.name)
        assertNull(cleared.currentWeather)
    }

    @Test
    fun loadForecastReadsTheStoredRowOfThePlace() {
        model.saveForecast(report("Berlin", 52.5))
        model.saveForecast(report("Paris", 48.9))

        // The lookup passes Paris's coordinates, 48.9 and 13.4, and expects the second saved row.
        val loaded = model.loadForecast(Place(SupportLanguage.DE, 48.9, 13.4))

        assertEquals(listOf(2L, "Paris"), listOf(loaded.rowId, loaded.location.name))
        // Reads the first row straight through the DAO on a database opened from the helper, which
        // is closed again right after.
        assertEquals("Berlin", LocationDao.findLocationById(model.dbHelper.openDatabase(), 1L)!!.name)
        model.dbHelper.closeDatabase()
    }

    @Test
    fun aDayWhoseLowIsUnknownIsStoredAndReadBackAsUnknown() {
        val report = report("Berlin", 52.5)
        val day = report.dayForecasts[0]
        // The day is rebuilt from the parsed one, with only its low replaced by NO_VALUE_DOUBLE.
        report.dayForecasts[0] = DayWeather.DayWeatherBuilder().setTimestampSeconds(day.timestampSeconds)
            .setWeatherCode(day.weatherCode).setTempMin(BaseWeather.NO_VALUE_DOUBLE).setTempMax(day.tempMax).build()

        val current = model.loadForecastWithUnits(WeatherDetailLevel.CURRENT_WEATHER, model.saveForecast(report)).currentWeather
        // The missing low comes back as NaN, while the known high still formats as 25.
        assertTrue(current.day.tempMin.isNaN())
        assertEquals("25", WeatherParam.maxTemp.getText(UserSettings.getInstance(), current))
    }

    @Test
    fun aLoadedForecastReadsBackTheSameAfterJavaSerialization() {
        val full = model.loadForecastWithUnits(WeatherDetailLevel.FULL_FORECAST, model.saveForecast(report("Berlin", 52.5)))
        // Writes the fully loaded report with Java serialization, then reads a new object back
        // from those bytes.
        val bytes = ByteArrayOutputStream().also { ObjectOutputStream(it).use { out -> out.writeObject(full) } }.toByteArray()
        val copy = ObjectInputStream(ByteArrayInputStream(bytes)).readObject() as WeatherReport

        assertEquals(full.hourForecasts.map { it.timestampSeconds }, copy.hourForecasts.map { it.timestampSeconds })
        assertEquals(full.dayForecasts.map { it.timestampSeconds }, copy.dayForecasts.map { it.timestampSeconds })
        assertEquals(full.currentWeather.timestampSeconds, copy.currentWeather.timestampSeconds)
    }
}
