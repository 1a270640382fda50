/*
 * Schedules a one-off job that, when it runs, broadcasts to WidgetReceiver so the widgets redraw,
 * and records the job id in private shared preferences under JOB_ID, where -1 means no job is
 * recorded. scheduleJobSafely cancels the recorded job, schedules a new one with a short window
 * when the screen is on or a wider one otherwise, and saves the new id. A finished run clears the
 * stored id only if it is still the recorded one.
 */
package com.brivirel.myclockfree.service

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.PowerManager
import com.brivirel.myclockfree.receiver.WidgetReceiver
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import java.util.concurrent.TimeUnit
import timber.log.Timber

class ClockUpdateJob : Job() {

    override fun onRunJob(params: Job.Params): Job.Result {
        updateWidget()
        Timber.d("Job completed, job id ${params.id}")
        // Compared against the stored id, so a newer job's id survives: if the stored id is 7
        // while this run is 5, the 7 is left in place.
        cancelIfIdMatches(context, params.id)
        return Job.Result.SUCCESS
    }

    private fun updateWidget() {
        val i = Intent(context, WidgetReceiver::class.java)
        context.sendBroadcast(i)
    }

    companion object {
        const val CLOCK_JOB_TAG = "clock_update_job"
        private const val ALARM_ID_TAG = "JOB_ID"
        private const val PREF_TAG = "pref"

        private fun cancelJob(context: Context) {
            val jobId = getJobId(context)
            if (jobId != -1) {
                JobManager.instance().cancel(jobId)
                Timber.d("Job cancelled, job id: $jobId")
            } else {
                Timber.d("Job not cancelled, no active jobs")
            }
        }

        /**
         * Stops updates entirely: cancels any recorded job and writes -1, so a later cancelJob
         * only logs that nothing is active.
         */
        fun resetJob(context: Context) {
            cancelJob(context)
            saveJobId(context, -1)
        }

        fun getJobId(context: Context): Int = getPrefs(context).getInt(ALARM_ID_TAG, -1)

        /**
         * Mode 0 is Context.MODE_PRIVATE.
         */
        private fun getPrefs(context: Context): SharedPreferences = context.getSharedPreferences(PREF_TAG, 0)

        /**
         * isInteractive is true while the device is awake for user interaction, which selects the
         * short execution window.
         */
        private fun isScreenOn(context: Context): Boolean = (context.getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

        fun cancelIfIdMatches(context: Context, id: Int) {
            val currentId = getJobId(context)
            if (currentId == id) {
                saveJobId(context, -1)
            }
        }

        /**
         * apply writes to disk asynchronously but updates the in-memory value at once, so an
         * immediate getJobId already sees the new id.
         */
        private fun saveJobId(context: Context, id: Int) = getPrefs(context).edit().putInt(ALARM_ID_TAG, id).apply()

        /**
         * Locked on the companion so that two concurrent callers cannot each cancel and schedule,
         * which would leave one job unrecorded; any exception is printed and dropped, so callers
         * get no failure signal.
         */
        fun scheduleJobSafely(context: Context, source: String) = synchronized(this) {
            try {
                scheduleJob(context, isScreenOn(context), source)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun scheduleJob(context: Context, screenOn: Boolean, source: String) {
            Timber.d("Job STARTED, SOURCE: $source")
            // The previously recorded job is cancelled before its id is overwritten, so the old
            // job cannot still fire after the new one is recorded.
            cancelJob(context)
            val newJob = JobRequest.Builder(CLOCK_JOB_TAG)
            if (screenOn) {
                // Screen on: the job runs between 600 and 1000 ms from now.
                newJob.setExecutionWindow(600L, 1000L)
            } else {
                // Screen off: the job runs between 1 and 15 minutes from now, and it may run even
                // when its requirements are not met.
                newJob.setExecutionWindow(TimeUnit.MINUTES.toMillis(1), TimeUnit.MINUTES.toMillis(15)).setRequirementsEnforced(false)
            }
            val jobId = newJob.build().schedule()
            saveJobId(context, jobId)
        }
    }
}
