/*
 * Runs PackageChangeHandler.handlePackageChanged from a job that is started immediately. The
 * package name travels through the companion's pendingPackage field, which schedulePackageReplace
 * sets before scheduling; the job reads whatever value the field holds when it runs. Exceptions
 * are printed and the job still reports SUCCESS.
 */
package com.brivirel.myclockfree.service

import android.content.Context
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest

class PackageReplaceJob : Job() {

    override fun onRunJob(params: Job.Params): Job.Result = try {
        PackageChangeHandler.handlePackageChanged(context, pendingPackage)
        Job.Result.SUCCESS
    } catch (e: Exception) {
        e.printStackTrace()
        Job.Result.SUCCESS
    }

    companion object {
        const val PACKAGE_REPLACE_JOB_TAG = "PackageReplaceJob"

        private var pendingPackage: String? = null

        /**
         * setUpdateCurrent(true) replaces a still-pending request with the same tag, so two calls
         * in quick succession leave a single run, and that run sees the later package.
         */
        fun schedulePackageReplace(context: Context, appPackage: String): Unit = synchronized(this) {
            try {
                storePendingPackage(appPackage)
                JobRequest.Builder(PACKAGE_REPLACE_JOB_TAG)
                    .startNow().setUpdateCurrent(true).build().schedule()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        fun storePendingPackage(appPackage: String?) {
            pendingPackage = appPackage
        }
    }
}
