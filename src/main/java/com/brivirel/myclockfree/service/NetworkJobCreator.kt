/*
 * Returns a new NetworkStateJob for its tag and null for any other tag.
 */
package com.brivirel.myclockfree.service

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class NetworkJobCreator : JobCreator {

    override fun create(tag: String): Job? = when (tag) {
        NetworkStateJob.NET_STATE_JOB_TAG -> NetworkStateJob()
        else -> null
    }

}
