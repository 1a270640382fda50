/*
 * Checks what WeatherApp.init, run through WeatherTestEnv.start, leaves behind. That is the stored
 * key, a scheduled alarm whose pending intent carries the periodic update action, a widget redraw
 * and the loaded fonts. The widget's config and forecast are saved only after init returns and are
 * still picked up, because the redraw comes only once the main looper's clock moves on.
 */
package com.brivirel.weather

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.os.Looper
import com.brivirel.myclockfref.R
import com.brivirel.weather.config.RobotoFonts
import com.brivirel.weather.config.support.SupportLanguage
import com.brivirel.weather.data.ProviderType
import com.brivirel.weather.data.weather.Place
import com.brivirel.weather.data.weather.WeatherModel
import com.brivirel.weather.data.weather.WeatherReport
import com.brivirel.weather.data.weather.WidgetConfig
import com.brivirel.weather.remote.RemoteManager
import com.brivirel.weather.widget.weather.WidgetType
import java.time.Duration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WeatherAppTest {

    @Test
    fun initKeepsTheKeySchedulesUpdatesAndRedrawsStoredWidgetsLater() {
        val app = WeatherTestEnv.start()
        assertEquals(app.getString(R.string.weather_live_sdk_key), WeatherApp.getAppKey())
        // The !! fails the test when init scheduled no alarm at all.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(RemoteManager.ACTION_PERIODIC, shadowOf(alarm.operation!!).savedIntent.action)

        val report = WeatherReport()
        report.setLocation(Place(SupportLanguage.EN, 52.5, 13.4))
        report.setProvider(ProviderType.WEATHER_LIVE)
        // saveForecast returns the row id, which is set back on the report before the widget
        // config refers to it.
        report.setRowId(WeatherModel.getInstance().saveForecast(report))
        val widget = WidgetConfig(7, WidgetType.WIDGET_WITH_CLOCK)
        widget.setForecast(report)
        WeatherModel.getInstance().saveWidgetConfig(widget)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // single fails both when no update broadcast was sent and when more than one was; the ids
        // must then be exactly [7].
        val update = shadowOf(app).broadcastIntents.single { it.action == AppWidgetManager.ACTION_APPWIDGET_UPDATE }
        assertArrayEquals(intArrayOf(7), update.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS))
        assertNotNull(RobotoFonts.getInstance().thin)
    }
}
