/*
 * Drives the main activity under Robolectric and checks what the timers screen sets off in the
 * app's services: the countdown's ringing player and overlay, the sleep timer's noise players and
 * the stored music selection. Each test calls startApp first, which fills the shared activity
 * field that openTimers and startSleepTimer then click through. Time moves only when the main
 * looper's shadow is idled, so every wait in a test is an idleFor or idle call. setUp and tearDown
 * install and remove the Rx and media player hooks around each test.
 */
package com.brivirel.myclockfree.fragments

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import com.brivirel.myclockfree.AppSettings
import com.brivirel.myclockfree.AppTest
import com.brivirel.myclockfree.AppTestEnv
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.activity.MainAdsActivity
import com.brivirel.myclockfree.data.RingtoneCatalog
import com.brivirel.myclockfree.data.SelectedMusicDao
import com.brivirel.myclockfree.service.ServiceManager
import com.brivirel.myclockfref.R
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowMediaPlayer.State

/** The timers screen, opened from the main screen's timer button: the countdown and the sleep timer's white noise. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
@LazyApplication(LazyLoad.ON)
class TimersFragmentTest : AppTest() {
    @Before
    fun setUp() {
        // The main screen's buttons build their screen on the computation scheduler.
        RxJavaPlugins.setComputationSchedulerHandler { Schedulers.trampoline() }
        // Sounds play for a minute.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
    }

    @After
    fun tearDown() {
        // Removes the trampoline handler set in setUp, because RxJavaPlugins is process-wide and
        // the hook would otherwise reach later tests.
        RxJavaPlugins.reset()
    }

    /**
     * A getter rather than a stored value, so each use fetches the main looper's shadow at the
     * moment it is used.
     */
    private val main get() = shadowOf(Looper.getMainLooper())
    /**
     * Set only by startApp, so a helper or test that reads it before startApp fails with an
     * uninitialized lateinit error.
     */
    private lateinit var activity: MainAdsActivity

    private fun startApp(settings: AppSettings.() -> Unit = {}) {
        AppTestEnv.startApp()
        ClockApplication.findDatabase()!!.settings()
        // setup() takes the activity through create, start, resume and visible. The 400 ms of
        // looper time that follows lets the start-up work it posted run before any click.
        activity = Robolectric.buildActivity(MainAdsActivity::class.java).setup().get()
        main.idleFor(Duration.ofMillis(400))
    }

    /** The timers screen, opened on the given tab. */
    private fun openTimers(tab: Int): TimersFragment {
        // The computation scheduler runs on the trampoline, so the screen is built inside this
        // click. The idle that follows runs what the click posted to the main looper.
        activity.requireViewById<View>(R.id.openTimerButton).performClick()
        main.idleFor(Duration.ofMillis(400))
        // The screen is looked up by the tag it is added under, and the cast fails if no
        // TimersFragment holds that tag.
        val timers = activity.supportFragmentManager.findFragmentByTag("MENU_STACK") as TimersFragment
        // Tab 0 holds the sleep timer and tab 1 the countdown, matching the pager items the tests
        // read at the same indexes. idle() runs the posted tab switch without moving the clock.
        timers.tabLayout.getTabAt(tab)!!.select()
        main.idle()
        return timers
    }

    @Test
    fun aCountdownRingsOnTimeOverTheClockAndBackOrTheOverlayStopsItsSound() {
        startApp { setCountdownTimerHour(0); setCountdownTimerMinute(0); setCountdownTimerSeconds(10) }
        // A local function, so the test can ring twice, reopening the timers screen from the clock
        // each time.
        fun ring(): ShadowMediaPlayer {
            val countdown = openTimers(1).pagerAdapter.getItem(1) as CountdownTimerFragment
            countdown.requireView().requireViewById<View>(R.id.startButton).performClick()
            // Back to the clock while it counts.
            activity.onBackPressed()
            // The wait is split as 9 s and then 1 s, so the first check falls just before the 10 s
            // at which the sound is expected.
            main.idleFor(Duration.ofSeconds(9))
            assertTrue("still counting at 9 s", countdown.timer.isRunning)
            main.idleFor(Duration.ofSeconds(1))
            // The shadow is tied to the service's own player, so later reads of its state show
            // what the service did to that player afterwards.
            val player = shadowOf(ServiceManager.getInstance()!!.timerService!!.player.mediaPlayer)
            assertEquals("rings at 10 s", State.STARTED, player.state)
            assertTrue("the overlay over the clock", activity.requireViewById<View>(R.id.countdown_time).isShown)
            return player
        }

        val player = ring()
        // Back, pressed while the overlay shows, is expected to stop the sound.
        activity.onBackPressed()
        assertFalse(player.state == State.STARTED)

        val again = ring()
        // The second ring is silenced by a click on the overlay's time view instead of back.
        activity.requireViewById<View>(R.id.countdown_time).performClick()
        assertFalse(again.state == State.STARTED)
    }

    /** The sleep timer's screen, its timer started with the default white noise. */
    private fun startSleepTimer(): SleepTimerFragment {
        startApp()
        val sleep = openTimers(0).pagerAdapter.getItem(0) as SleepTimerFragment
        sleep.requireView().requireViewById<View>(R.id.startButton).performClick()
        // idle() runs the work the start click posted without advancing the clock.
        main.idle()
        return sleep
    }

    @Test
    fun theSleepTimerPlaysWhiteNoiseOnOnePlayer() {
        startSleepTimer()

        val noise = ServiceManager.getInstance()!!.sleepTimerService!!.proxy.noisePlayer
        // setUp's media info gives a 60 s length and no preparation delay, so the first player is
        // already STARTED without any time passing.
        assertEquals(State.STARTED, shadowOf(noise.player).state)
        assertEquals("the next player waits for its turn", State.PREPARED, shadowOf(noise.nextPlayer).state)
    }

    @Test
    fun pausingTheSleepTimerSilencesItsWhiteNoiseUntilItResumes() {
        val sleep = startSleepTimer()
        val proxy = ServiceManager.getInstance()!!.sleepTimerService!!.proxy

        // The same playPause button pauses on the first click and resumes on the second. While
        // paused, the proxy is expected to hold no noise player at all.
        sleep.requireView().requireViewById<View>(R.id.playerPlayPause).performClick()
        main.idle()
        assertNull("silent while paused", proxy.noisePlayer)

        sleep.requireView().requireViewById<View>(R.id.playerPlayPause).performClick()
        main.idle()
        // noisePlayer is read from the proxy again here, not from a reference kept before the
        // pause.
        assertEquals("plays again", State.STARTED, shadowOf(proxy.noisePlayer.player).state)
    }

    @Test
    fun theSleepTimersPlaylistLeavesOutATrackNoLongerOnTheDevice() {
        startApp()
        // Registers DeviceMusic under MediaStore's authority, so the catalog's MediaStore queries
        // reach it.
        Robolectric.setupContentProvider(AlarmEditFragmentTest.DeviceMusic::class.java, MediaStore.AUTHORITY)
        // The audio permission is granted before loadCustomRingtones reads the device's tracks.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO)
        RingtoneCatalog.loadCustomRingtones()
        // Track 7 was picked and has since been deleted from the device.
        SelectedMusicDao().apply { saveSelection(42, 1); saveSelection(7, 2) }

        assertEquals(listOf(42), SelectedMusicDao().selectedMusic.map { it.ringtoneId })
        // With one track left, the shuffled list has only one possible order, so it can be
        // compared exactly.
        assertEquals(listOf(42), SelectedMusicDao().shuffledMusic.map { it.ringtoneId })
    }
}
