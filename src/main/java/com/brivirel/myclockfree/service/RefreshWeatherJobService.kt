/*
 * Queued work service that refreshes the weather through a WeatherLocationUpdater. The updater is
 * created and its location provider initialised in onCreate, before any work is handled; each
 * queued intent then calls updateWeather with its FORCE extra, which defaults to false when
 * absent.
 */
package com.brivirel.myclockfree.service

import android.content.Context
import android.content.Intent
import androidx.core.app.BaseSafeJobIntentService
import androidx.core.app.JobIntentService

class RefreshWeatherJobService : BaseSafeJobIntentService() {

    private val LOG_TAG = "RefreshWeatherJobService"

    private var worker: WeatherLocationUpdater? = null

    override fun onCreate() {
        super.onCreate()

        worker = WeatherLocationUpdater(this)
        worker?.initLocationProvider()
    }

    override fun onHandleWork(intent: Intent) {
        worker?.updateWeather(intent.getBooleanExtra(EXTRA_FORCE, false))
    }

    companion object {
        const val EXTRA_FORCE = "FORCE"

        private const val DELAY_MS = 1000

        /**
         * Returns the value of DELAY_MS, 1000, as the fixed job id; ServiceManager checks this id
         * before enqueuing new work.
         */
        fun getJobId() = DELAY_MS

        fun enqueueWork(context: Context, work: Intent) {
            JobIntentService.enqueueWork(context, RefreshWeatherJobService::class.java, getJobId(), work)
        }
    }
}
