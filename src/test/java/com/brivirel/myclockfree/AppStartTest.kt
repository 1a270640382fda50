package com.brivirel.myclockfree

import android.content.Intent
import android.os.BatteryManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.brivirel.myclockfree.activity.MainAdsActivity
import com.brivirel.myclockfree.data.AlarmDao
import com.brivirel.myclockfree.view.ClockSV
import com.brivirel.myclockfref.R
import com.evernote.android.job.JobManager
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadow.api.Shadow

/**
 * The app's start, as the README's start command runs it: the manifest's application, then the
 * launcher's activity set up and resumed, and the clock's surface created at the clock view's size
 * as the system would (its render thread draws into a bitmap, [BitmapSurface]). It prints what
 * the main screen shows and saves a picture of it, drawn in native graphics, to
 * target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class, shadows = [ShadowBitmapSurfaceView::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyLoad.ON)
class AppStartTest : AppTest() {
    private var clockSurface: BitmapSurface? = null

    @After
    fun tearDown() {
        clockSurface?.destroy()
    }

    @Test
    fun theLauncherShowsTheMainScreenAndTheTwoDefaultAlarmsAreStored() {
        val app = AppTestEnv.startApp()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainAdsActivity::class.java.name, launch.component!!.className)

        // The device's battery: charging, at 80 %.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80)
            .putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING))

        val activity = Robolectric.buildActivity(MainAdsActivity::class.java, launch).setup().get()
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val clock = activity.findViewById<ClockSV>(R.id.clockSV)!!
        clockSurface = Shadow.extract<ShadowBitmapSurfaceView>(clock).surface.apply {
            create(clock.width, clock.height)
            awaitFrames(2) // the first may have begun before the surface had its size
        }
        assertNotNull("the clock's skin", clock.renderThread.view)

        for (id in intArrayOf(R.id.mainClockContainer, R.id.openAlarmsButton, R.id.openTimerButton, R.id.btnSettings, R.id.batteryText)) {
            assertTrue(activity.resources.getResourceEntryName(id), activity.findViewById<View>(id)?.isShown == true)
        }
        assertTrue(activity.findViewById<TextView>(R.id.batteryText)!!.text.contains("80%"))
        assertTrue("the app observes the process lifecycle", app.isForegrounded)
        assertEquals(1, JobManager.instance().getAllJobRequestsForTag("NetworkStateJob").size)
        val alarms = AlarmDao().allAlarms.map { Triple(it.hour, it.minute, it.isActive) }.sortedBy { it.first }
        assertEquals(listOf(Triple(7, 30, false), Triple(8, 0, false)), alarms)

        val root = activity.window.decorView
        println("Main screen of ${activity.javaClass.simpleName}:")
        ScreenDump.describe(root).forEach { println("  $it") }
        val nextAlarm = activity.findViewById<TextView>(R.id.nextAlarm)!!.text
        println("  nextAlarm: ${nextAlarm.ifEmpty { "(none: no alarm is on)" }}")
        val png = File("target/app-start.png")
        ScreenDump.savePng(root, png)
        println("Screenshot: ${png.absolutePath}")
    }
}
