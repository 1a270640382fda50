package com.brivirel.weather.remote

import android.app.job.JobScheduler
import android.content.Intent
import com.brivirel.weather.WeatherTestEnv
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The update service itself can't be created while the app's own decoder yields no key (its
 * CompositeLocationProvider loads PlayServicesHelper), so this runs the receiver and the schedule.
 */
@RunWith(RobolectricTestRunner::class)
class WeatherDataUpdateReceiverTest {

    @Test
    fun aForcedUpdateIsQueuedAndAFreshCheckSkipped() {
        val app = WeatherTestEnv.start()
        val jobs = app.getSystemService(JobScheduler::class.java)!!

        RemoteManager.onUpdateSucceeded(app)
        WeatherDataUpdateReceiver().onReceive(app, Intent(RemoteManager.ACTION_CHECK))
        assertEquals(0, jobs.allPendingJobs.size)

        WeatherDataUpdateReceiver().onReceive(app, Intent(RemoteManager.ACTION_FORCE))
        assertEquals(listOf(1234), jobs.allPendingJobs.map { it.id })
    }
}
