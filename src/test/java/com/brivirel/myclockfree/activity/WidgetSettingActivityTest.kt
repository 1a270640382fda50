/*
 * Drives the widget configure screen twice, on widgets made through Robolectric's app widget
 * manager. The first time, the next-alarm setting is toggled and OK is pressed. The second time,
 * Cancel is pressed. Each run opens the screen with the configure action and the widget's id, and
 * reads back the result the screen set when it finished.
 */
package com.brivirel.myclockfree.activity

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import com.brivirel.myclockfree.AppTest
import com.brivirel.myclockfree.AppTestEnv
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.widget.WidgetConfig
import com.brivirel.myclockfree.widget.clock.digital.DigitalClockWidget2x2
import com.brivirel.myclockfref.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad

/** A widget placed on the home screen is set up through its configure screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
@LazyApplication(LazyLoad.ON)
class WidgetSettingActivityTest : AppTest() {
    @Test
    fun okKeepsTheWidgetWithTheChosenSettingsAndCancelDropsIt() {
        val app = AppTestEnv.startApp()
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        // setup() takes the screen through create, start and resume, so its views are ready for
        // clicks.
        fun configure(id: Int) = Robolectric.buildActivity(WidgetSettingActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, WidgetSettingActivity::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup()

        val kept = widgets.createWidget(DigitalClockWidget2x2::class.java, R.layout.widget_clock_common)
        val screen = configure(kept).get()
        // The setting is read before the click, so the final check holds whatever the default is:
        // the click must flip it, for example false to true.
        val showNextAlarm = WidgetConfig(app, kept).isShowNextAlarm()
        screen.requireViewById<View>(R.id.next_alarm_setting_panel).performClick()
        screen.requireViewById<View>(R.id.button_ok).performClick()
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The result hands the configured widget's id back in the same extra it came in.
        assertEquals(kept, shadowOf(screen).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertEquals(!showNextAlarm, WidgetConfig(app, kept).isShowNextAlarm())

        // A second widget, with its own id, so its cancelled setup does not touch the first one's
        // settings.
        val dropped = widgets.createWidget(DigitalClockWidget2x2::class.java, R.layout.widget_clock_common)
        val controller = configure(dropped)
        controller.get().requireViewById<View>(R.id.button_cancel).performClick()
        // The screen is taken through pause, stop and destroy after Cancel, and its result must
        // still read RESULT_CANCELED afterwards.
        controller.pause().stop().destroy()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).resultCode)
    }
}
