/*
 * Saves two daily alarms, one and two hours ahead, and asks the scheduler to refresh. It then
 * checks that the system's alarm manager holds exactly one alarm for the app's alarm receiver.
 * That alarm must carry the nearer alarm's id, fire at its hour and minute, and be set as an alarm
 * clock.
 */
package com.brivirel.myclockfree.alarm

import android.app.AlarmManager
import android.os.Looper
import com.brivirel.myclockfree.AppTest
import com.brivirel.myclockfree.AppTestEnv
import com.brivirel.myclockfree.data.Alarm
import com.brivirel.myclockfree.receiver.AlarmReceiver
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowAlarmManager
import com.brivirel.myclockfree.ClockApplication

/** The next alarm, as the app schedules it with the system's alarm manager. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
@LazyApplication(LazyLoad.ON)
class AlarmSchedulingTest : AppTest() {
    @Test
    fun theEarliestActiveAlarmIsSetAsAnAlarmClockForItsReceiver() {
        val app = AppTestEnv.startApp()
        // Robolectric's alarm manager is told exact alarms are allowed before anything is
        // scheduled.
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))
        // Every weekday, so both alarms repeat daily and stay due even when adding minutes crosses
        // midnight.
        val everyDay = arrayListOf(1, 2, 3, 4, 5, 6, 7)
        val inTwoHours = Calendar.getInstance().apply { add(Calendar.MINUTE, 120) }
        val inOneHour = Calendar.getInstance().apply { add(Calendar.MINUTE, 60) }
        Alarm.newBuilder().withHour(inTwoHours.get(Calendar.HOUR_OF_DAY)).withMinute(inTwoHours.get(Calendar.MINUTE))
            .withDays(everyDay).withActive(true).build().save()
        val id = Alarm.newBuilder().withHour(inOneHour.get(Calendar.HOUR_OF_DAY)).withMinute(inOneHour.get(Calendar.MINUTE))
            .withDays(everyDay).withActive(true).build().save()

        // The scheduler's result is awaited: every 20 ms, for up to 5 seconds, the loop idles the
        // main looper until the scheduler's next alarm is the nearer one.
        AlarmScheduler.getInstance().refreshNextAlarm()
        val deadline = System.currentTimeMillis() + 5000
        while (AlarmScheduler.getInstance().nextAlarm?.id != id && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }

        // Only alarms whose pending intent targets the receiver count; any other alarm the app
        // sets is ignored.
        val scheduled = alarmManager.scheduledAlarms.filter {
            shadowOf(it.operation).savedIntent.component?.className == AlarmReceiver::class.java.name
        }
        assertEquals(1, scheduled.size)
        assertEquals(id, shadowOf(scheduled[0].operation).savedIntent.getLongExtra("alarm_id", -1))
        val at = Calendar.getInstance().apply { timeInMillis = scheduled[0].triggerAtTime }
        assertEquals(inOneHour.get(Calendar.HOUR_OF_DAY), at.get(Calendar.HOUR_OF_DAY))
        assertEquals(inOneHour.get(Calendar.MINUTE), at.get(Calendar.MINUTE))
        // The trigger falls on the start of the alarm's minute. At 10:15:40 the alarm for 11:15
        // fires at 11:15:00, 59 min 20 s ahead; the 58-minute bound leaves room for time spent in
        // the test.
        assertTrue(scheduled[0].triggerAtTime - System.currentTimeMillis() in 58 * 60_000L..60 * 60_000L)
        // The alarm manager reports a next alarm clock only for alarms set as alarm clocks.
        assertNotNull(app.getSystemService(AlarmManager::class.java)!!.nextAlarmClock)
    }
}
