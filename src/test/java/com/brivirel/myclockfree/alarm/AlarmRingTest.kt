/*
 * Rings an alarm the way the system would, then checks its sound, volume, vibration and
 * notification actions. Each test calls ring, which starts the app, saves a one-time alarm due in
 * the current minute and sends the receiver's broadcast. Robolectric records the service start the
 * receiver asks for instead of running it, so ring then creates the alarm service from that
 * request. The options lambda runs after the app has started and before the alarm is saved, so a
 * test can also prepare the device there. Every media player gets a one-minute sound, and time
 * moves only through the main looper's idle calls.
 */
package com.brivirel.myclockfree.alarm

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.os.Vibrator
import com.brivirel.myclockfree.AppTest
import com.brivirel.myclockfree.AppTestEnv
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.activity.MainAdsActivity
import com.brivirel.myclockfree.data.Alarm
import com.brivirel.myclockfree.data.AlarmDao
import com.brivirel.myclockfree.data.RingtoneCatalog
import com.brivirel.myclockfree.notification.NotificationConstants
import com.brivirel.myclockfree.receiver.AlarmReceiver
import com.brivirel.myclockfree.service.AlarmService
import java.io.IOException
import java.time.Duration
import java.util.Calendar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

/** An alarm rings from the system's alarm broadcast, is snoozed and dismissed from its notification. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
@LazyApplication(LazyLoad.ON)
class AlarmRingTest : AppTest() {
    /**
     * Set by ring, so each test reads it only after calling ring.
     */
    private lateinit var app: ClockApplication
    private val main get() = shadowOf(Looper.getMainLooper())

    /** A one-time alarm with the preset "Mountain", rung by the broadcast the app scheduled for it. */
    private fun ring(options: Alarm.AlarmBuilder.() -> Alarm.AlarmBuilder): Pair<Long, ServiceController<AlarmService>> {
        app = AppTestEnv.startApp()
        // The preset's sound plays for a minute.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        val now = Calendar.getInstance()
        // The test's options are applied first and the fixed fields after, so a test cannot change
        // the hour, minute, preset or active flag. The current hour and minute make the alarm due
        // at once.
        val id = Alarm.newBuilder().options().withHour(now.get(Calendar.HOUR_OF_DAY)).withMinute(now.get(Calendar.MINUTE))
            .withRingtoneId(1).withActive(true).build().save()
        app.sendBroadcast(Intent(app, AlarmReceiver::class.java).putExtra("alarm_id", id))
        // Idling runs the receiver, which asks for the alarm service; that request is read back
        // next.
        main.idle()
        val started = shadowOf(app).nextStartedService
        assertEquals(AlarmService::class.java.name, started.component!!.className)
        // The system creates the service it was asked for and reports it as running.
        val service = Robolectric.buildService(AlarmService::class.java, started).create().startCommand(0, 1)
        shadowOf(app.getSystemService(ActivityManager::class.java)).setServices(listOf(
            ActivityManager.RunningServiceInfo().apply { this.service = ComponentName(app, AlarmService::class.java) }))
        return id to service
    }

    @Test
    fun thePresetRingsAndItsVolumeRisesToTheAlarmsVolume() {
        val (_, service) = ring { withVolume(100).withIncVolume(true) }
        val player = shadowOf(service.get().player)
        assertEquals(ShadowMediaPlayer.State.STARTED, player.state)
        // A device's player opens the preset's URI through the content resolver.
        app.contentResolver.openAssetFileDescriptor(player.sourceUri, "r")!!.close()
        // The volume starts at 0. The checks at 0, 30 and 60 seconds expect 0, 0.5 and 1, so the
        // alarm's volume of 100 is reached after a minute, while the one-minute sound still plays.
        assertEquals(0f, player.leftVolume, 0.01f)

        main.idleFor(Duration.ofSeconds(30))
        assertEquals(0.5f, player.leftVolume, 0.02f)
        main.idleFor(Duration.ofSeconds(30))
        assertEquals(1f, player.leftVolume, 0.01f)
    }

    @Test
    fun theAlarmStreamIsAtItsMaximumOnlyWhileRingingAndTheMusicVolumeStays() {
        lateinit var audio: AudioManager
        val (_, service) = ring {
            audio = app.getSystemService(AudioManager::class.java)!!
            // These run before the alarm rings and give the levels the service must restore: alarm
            // stream 3, music stream 5.
            audio.setStreamVolume(AudioManager.STREAM_ALARM, 3, 0)
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0)
            withVolume(80)
        }
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_ALARM))
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // Destroying the service ends the ringing, and both streams must be back at the levels set
        // before it.
        service.destroy()
        assertEquals(listOf(3, 5), listOf(audio.getStreamVolume(AudioManager.STREAM_ALARM), audio.getStreamVolume(AudioManager.STREAM_MUSIC)))
    }

    @Test
    fun anAlarmWhoseSoundFailsToLoadVibratesInstead() {
        ring {
            // The preset's file can't be read.
            ShadowMediaPlayer.addException(DataSource.toDataSource(RingtoneCatalog.findPresetRingtone(1).uri.toString()), IOException())
            withVolume(80).withVibration(false)
        }
        assertTrue(shadowOf(app.getSystemService(Vibrator::class.java)).isVibrating)
    }

    @Test
    fun theNotificationSnoozesTheRingingAlarmThenItsStopDismissesIt() {
        val (id, _) = ring { withVolume(80).withSnooze(10) }
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        fun action(title: String): Notification.Action =
            notifications.getNotification(NotificationConstants.ALARM_NOTIFICATION_ID).actions.single { it.title == title }

        // Snooze's pending intent opens the main screen, which is built from the recorded intent.
        action("Snooze").actionIntent.send()
        val activity = Robolectric.buildActivity(MainAdsActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        main.idle()
        // Drains the recorded service stops until none is left; the alarm service must be among
        // them.
        assertTrue(AlarmService::class.java.name in generateSequence { shadowOf(app).nextStoppedService }.map { it.component!!.className })
        val snoozed = AlarmDao().getAlarm(id)!!
        // With a 10-minute snooze, the stored snooze time must lie between 9 and 10 minutes ahead
        // of now.
        assertTrue(snoozed.snoozeTs - System.currentTimeMillis() in 9 * 60_000L..10 * 60_000L)

        // The snooze notification's Stop.
        action("Stop").actionIntent.send()
        // Stop's intent reaches the main screen, which is already open, as a new intent. One
        // second of idling then lets the alarm be turned off and its notification removed.
        activity.newIntent(shadowOf(app).nextStartedActivity)
        main.idleFor(Duration.ofSeconds(1))
        assertFalse(AlarmDao().getAlarm(id)!!.isActive)
        assertNull(notifications.getNotification(NotificationConstants.ALARM_NOTIFICATION_ID))
    }
}
