/*
 * Drives SessionTracker with Robolectric activities and screen broadcasts. It checks the screen
 * states emitted, the starting and stopping of SessionService, the screen-off receiver registered
 * and dropped, and the rows stored in the Room stats database. Each test resets the singletons,
 * then opens a database on the file name the tracker's rows are read from. Database calls go
 * through one background executor, since Room rejects main-thread queries by default. The main
 * looper is idled by hand so that posted work runs.
 */
package com.brivirel.android.sessiontracker

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.PowerManager
import android.os.Looper
import androidx.room.Room
import com.brivirel.android.resetPlatformSingletons
import com.brivirel.android.sessiontracker.stats.SessionStatsDB
import com.brivirel.android.sessiontracker.stats.TriggerConsumer
import com.brivirel.android.sessiontracker.trigger.SessionTrigger
import com.brivirel.android.sessiontracker.trigger.SessionTriggerModel
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SessionTrackerTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A single thread keeps the trigger insert and the count reads in submission order, off the
     * main thread.
     */
    private val background = Executors.newSingleThreadExecutor()
    private lateinit var db: SessionStatsDB

    @Before
    fun setUp() {
        resetPlatformSingletons()
        db = Room.databaseBuilder(app, SessionStatsDB::class.java, "session_tracker_stat.db").build()
    }

    @After
    fun tearDown() {
        db.close()
        background.shutdown()
    }

    /** Session starts (101) stored by the tracker's IO job, read off the main thread. */
    private fun storedSessionStarts(expected: Int): Int {
        // The tracker stores rows on its own IO job, so this polls up to 300 times, about 3 s plus
        // query time. It idles the main looper each round so work posted back to it also runs. If
        // the expected count never appears, the final read still returns the real count for the
        // caller's assertion to show.
        repeat(300) {
            shadowOf(Looper.getMainLooper()).idle()
            val count = background.submit(Callable { db.sessionEventDao().count() }).get()
            if (count == expected) return count
            Thread.sleep(10)
        }
        return background.submit(Callable { db.sessionEventDao().count() }).get()
    }

    @Test
    fun activityLifecycleOpensAndClosesASessionCountedInTheStatsDatabase() {
        val tracker = SessionTracker.getInstance()
        tracker.init(app)
        val states = tracker.screenStateObservable.test()

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Moves the main looper 700 ms forward so that work the tracker posts when the activity
        // starts has run before the started service is checked.
        shadowOf(Looper.getMainLooper()).idleFor(700, TimeUnit.MILLISECONDS)
        assertEquals(
            ComponentName(app, SessionService::class.java),
            shadowOf(app).nextStartedService.component
        )
        activity.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)

        // 101 comes when the activity opens the session; 200 and 202 follow within the 2 s after
        // it pauses and stops.
        states.assertValues(101, 200, 202)
        assertEquals(
            ComponentName(app, SessionService::class.java),
            shadowOf(app).nextStoppedService.component
        )
        // One activity start and stop store exactly one session-start row.
        assertEquals(1, storedSessionStarts(1))
    }

    @Test
    fun screenBroadcastsMoveTheSessionWhileAnActivityLives() {
        val tracker = SessionTracker.getInstance()
        tracker.init(app)
        val states = tracker.screenStateObservable.test()
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        fun screenReceivers() = shadowOf(app).registeredReceivers.count { it.intentFilter.hasAction(Intent.ACTION_SCREEN_OFF) }

        val activity = Robolectric.buildActivity(Activity::class.java).setup()
        // Interactivity is set before each broadcast so that the device state agrees with the
        // screen event sent.
        power.setIsInteractive(false)
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        power.setIsInteractive(true)
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        shadowOf(Looper.getMainLooper()).idle()
        // Screen off yields 200 and 202 as a stop does; user present with the screen interactive
        // opens a new session, 101, while the activity still lives.
        states.assertValues(101, 200, 202, 101)
        // A single screen-off receiver is registered across these events.
        assertEquals(1, screenReceivers())

        // the receiver is dropped 5 s after the last activity is gone
        activity.pause().stop().destroy()
        // The looper moves exactly five seconds, so the receiver must be gone by then, not later.
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS)
        assertEquals(0, screenReceivers())
    }

    @Test
    fun aDueTriggerIsOfferedOnceAndNotAgainBeforeItsIntervalPassed() {
        // due after the first session (offset 0), then only more than 5 sessions after consumption
        val trigger = SessionTriggerModel("rate", "prompts", 0, 5, 3, 1, 0, 0, 1)
        // The trigger row is written before the tracker starts, on the background thread.
        background.submit { db.triggerDao().insertTrigger(trigger) }.get()
        val tracker = SessionTracker.getInstance()
        tracker.init(app)
        val offers = CopyOnWriteArrayList<SessionTrigger>()
        // Due triggers reach consumers added to tracker.stats; the thread-safe list holds offers
        // that may arrive from a thread other than the test's.
        tracker.stats.addConsumer(object : TriggerConsumer {
            override fun accept(trigger: SessionTrigger) = offers.add(trigger)
        })

        Robolectric.buildActivity(Activity::class.java).setup().pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS)
        storedSessionStarts(1)
        // Waits up to about 3 s for the first offer, idling the looper each round; once an offer
        // is in, the remaining rounds do nothing.
        repeat(300) { if (offers.isEmpty()) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) } }
        // A second session brings the count to 2, which is within the interval of 5 after the
        // consumption at session 1, so no second offer is expected.
        Robolectric.buildActivity(Activity::class.java).setup()
        assertEquals(2, storedSessionStarts(2))
        // About 300 ms more idling gives a repeated offer time to show up before the list is
        // compared.
        repeat(30) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }

        // The single offer carries value 1, the session at which it was due.
        assertEquals(listOf(SessionTrigger("rate", "prompts", 1)), offers)
        // Read back with arguments 7 and 1, the stored row shows one consumption, recorded at
        // value 1.
        val stored = background.submit(Callable { db.triggerDao().findDueTriggers(7, 1) }).get().single()
        assertEquals(1L, stored.consumedCount)
        assertEquals(1L, stored.lastConsumedValue)
    }
}
