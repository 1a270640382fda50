/*
 * Starts the weather module under a chosen device locale and checks which units and parameter
 * order a first run stores. It then checks which country settings the factory picks for a locale.
 * The units helper joins the temperature, speed and pressure units and the parameter order into
 * one list, so a whole configuration compares in one assertion.
 */
package com.brivirel.weather

import com.brivirel.weather.config.countrysettings.CanadaCountrySettings
import com.brivirel.weather.config.countrysettings.CanadaEnglishCountrySettings
import com.brivirel.weather.config.countrysettings.CountrySettingsFactory
import com.brivirel.weather.config.countrysettings.DefaultCountrySettings
import com.brivirel.weather.data.params.WeatherParam
import com.brivirel.weather.data.unit.MeasureUnit
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class UserSettingsTest {

    private fun units(settings: UserSettings) =
        listOf(settings.getTempUnit(), settings.getSpeedUnit(), settings.getPressureUnit()) + settings.getParamOrder().toList()

    @Test
    @Config(qualifiers = "en-rUS")
    fun firstRunSavesTheUsDefaults() {
        val app = WeatherTestEnv.start()

        val expected = listOf(MeasureUnit.FAHRENHEIT, MeasureUnit.MILES_PER_HOUR, MeasureUnit.INCHES_OF_MERCURY,
            WeatherParam.highTemp, WeatherParam.lowTemp)
        assertEquals(expected, units(UserSettings.getInstance()))
        // A new UserSettings built on the app reads what the first run wrote. Matching values show
        // the defaults were saved, not only held by the singleton.
        val reread = UserSettings(app)
        assertTrue(reread.isUnitsConfigured)
        assertEquals(expected, units(reread))
    }

    @Test
    @Config(qualifiers = "nb-rNO")
    fun firstRunSavesTheDefaultsOfAMetricCountry() {
        WeatherTestEnv.start()

        assertEquals(listOf(MeasureUnit.CELSIUS, MeasureUnit.METERS_PER_SECOND, MeasureUnit.MBAR,
            WeatherParam.minTemp, WeatherParam.maxTemp), units(UserSettings.getInstance()))
    }

    @Test
    fun canadaSplitsByLanguageAndUnknownCountriesGetTheDefaults() {
        assertTrue(CountrySettingsFactory.forLocale(Locale.CANADA) is CanadaEnglishCountrySettings)
        assertTrue(CountrySettingsFactory.forLocale(Locale.CANADA_FRENCH) is CanadaCountrySettings)
        assertTrue(CountrySettingsFactory.forLocale(Locale("en", "ZZ")) is DefaultCountrySettings)
        assertTrue(CountrySettingsFactory.forLocale(null) is DefaultCountrySettings)
    }
}
