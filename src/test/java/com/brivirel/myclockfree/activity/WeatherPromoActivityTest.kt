/*
 * Checks that a forecast stored for the chosen place reaches two screens. A fixed feed is parsed
 * into a report and saved. Then the main screen is built and its weather line read. Last, the
 * weather area is clicked and the promo is built from the intent that click started. The feed's
 * times are seconds built around the current hour, so the forecast stays current whenever the test
 * runs.
 */
package com.brivirel.myclockfree.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.brivirel.myclockfree.AppTest
import com.brivirel.myclockfree.AppTestEnv
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfref.R
import com.brivirel.weather.config.support.SupportLanguage
import com.brivirel.weather.data.weather.Place
import com.brivirel.weather.data.weather.WeatherFeedLoader
import com.brivirel.weather.data.weather.WeatherModel
import com.brivirel.weather.data.weather.WeatherReport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** The weather of the chosen place, from its stored forecast: the main screen's weather line, then its promo. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
@LazyApplication(LazyLoad.ON)
class WeatherPromoActivityTest : AppTest() {
    @Test
    fun theWeatherLineAndThePromoShowTheForecastsTemperatureAndWind() {
        val app = AppTestEnv.startApp()
        // A forecast as the feed gives it: 70 °F, dew point 50 °F, wind 20 km/h, wind chill 64 °F; shown in
        // the device locale's imperial units.
        val hour = System.currentTimeMillis() / 1000 / 3600 * 3600
        val now = hour + 1800
        val report = WeatherReport()
        report.setLocation(Place(SupportLanguage.EN, 52.5, 13.4))
        report.getLocation().setName("Berlin")
        // The forecast day starts half an hour before the hour, and its single hourly entry sits
        // at the hour itself, so both cover now.
        WeatherFeedLoader.parseFeed(SupportLanguage.EN, report, """{"tz":0,"cur":{"sr":${now - 3600},"ss":${now + 3600},
            "cod":116,"txt":"Partly cloudy","t":70,"dew":50,"wS":20,"wC":64},"frst":[{"u":${hour - 1800},"cod":116,"tMi":50,"tMa":77,
            "sr":${now - 3600},"ss":${now + 3600},"hly":[{"u":$hour,"cod":116,"txt":"Partly cloudy","t":68}]}]}""", now)
        // The forecast is saved before the main screen is built, since that screen is set up only
        // once in this test.
        assertEquals(1L, WeatherModel.getInstance().saveForecast(report))

        val main = Robolectric.buildActivity(MainAdsActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The feed's 20 km/h is about 12.4 mph, shown rounded as 12.
        assertEquals("70°F, Partly cloudy, 12 mph", main.requireViewById<TextView>(R.id.weather_info).text.toString())

        main.requireViewById<View>(R.id.weatherContainer).performClick()
        // Robolectric only records an activity started by the click, so the promo is built from
        // that recorded intent; the temperature field shows the bare number.
        val promo = Robolectric.buildActivity(WeatherPromoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("70", promo.requireViewById<TextView>(R.id.current_temperature).text.toString())
    }
}
