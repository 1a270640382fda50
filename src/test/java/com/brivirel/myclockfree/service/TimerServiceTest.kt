/*
 * Builds the timer service directly with Robolectric, binds to it and runs a countdown on it,
 * checking results after idling the main looper for set spans of virtual time. The countdown is
 * reached through the PlaybackControl taken from the local binder, and setTimerDuration is called
 * before start. The second test alters the countdown's ticker listener list. The last test starts
 * a bare ClockTicker from a short-lived thread.
 */
package com.brivirel.myclockfree.service

import android.os.Looper
import com.brivirel.myclockfree.AppTest
import com.brivirel.myclockfree.AppTestEnv
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.clock.ClockTicker
import java.lang.ref.WeakReference
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowMediaPlayer

/** A countdown started on the app's timer service, running out on Robolectric's clock. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
@LazyApplication(LazyLoad.ON)
class TimerServiceTest : AppTest() {
    @Test
    fun aFinishedCountdownBringsTheAppToTheFront() {
        val app = AppTestEnv.startApp()
        // The device's ringtone files play for a second.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1000, 0) }
        val service = Robolectric.buildService(TimerService::class.java).create().get()
        // As the timer screen does: the binder's service, the countdown's seconds, start.
        val timer: PlaybackControl = (service.onBind(null) as ClockService.LocalBinder).service
        timer.setTimerDuration(5)
        timer.start()
        assertTrue(timer.isRunning)
        // Starting the countdown puts the service in the foreground, and the shadow keeps the last
        // notification it was started with.
        assertNotNull("counts down in the foreground", shadowOf(service).lastForegroundNotification)
        val main = shadowOf(Looper.getMainLooper())

        main.idleFor(Duration.ofSeconds(2))
        assertTrue(timer.isRunning)
        // At 2 s into a 5 s countdown, no activity has been launched yet.
        assertNull(shadowOf(app).nextStartedActivity)

        // The countdown ends; two seconds later the app is brought to the front for the timer.
        main.idleFor(Duration.ofSeconds(6))
        // Six more seconds bring the clock to 8 s, past both the end at 5 s and the launch two
        // seconds after it.
        val started = shadowOf(app).nextStartedActivity
        assertNotNull(started)
        // The started intent is compared by component with the package's launch intent, so it
        // targets the app's launcher activity.
        assertEquals(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component, started.component)
        assertTrue(started.getBooleanExtra("intent_extra_start_from_timer", false))
        assertTrue(!timer.isRunning)
    }

    @Test
    fun aCollectedListenerOfTheCountdownsTickerIsDroppedAndTheCountdownStillTicks() {
        AppTestEnv.startApp()
        val service = Robolectric.buildService(TimerService::class.java).create().get()
        val timer: PlaybackControl = (service.onBind(null) as ClockService.LocalBinder).service
        timer.setTimerDuration(5)
        timer.start()
        // The ticker that drives the countdown, whose listener list the test edits directly.
        val ticker = timer.timer.clockTicker
        // A listener registered ahead of the countdown's own, since garbage collected.
        ticker.listeners.add(0, WeakReference(null))

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(timer.timer.elapsedSeconds > 0)
        // One listener left means the null entry was removed while ticking and the countdown's own
        // listener stayed.
        assertEquals(1, ticker.listeners.size)
    }

    @Test
    fun aTickerStartedOffTheMainThreadEndsItsThreadWhenStopped() {
        val ticker = ClockTicker()
        Thread { ticker.start() }.apply { start(); join() }
        // The thread behind the ticker's handler is captured before stop, so it can still be
        // joined afterwards.
        val worker = ticker.handler.looper.thread

        ticker.stop()
        // join waits at most 5 s, so a thread that never ends fails the assertion instead of
        // hanging the test.
        worker.join(5000)
        assertFalse(worker.isAlive)
    }
}
