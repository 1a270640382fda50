/*
 * Returns a new ClockUpdateJob for its tag and null for any other tag.
 */
package com.brivirel.myclockfree.service

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class ClockJobCreator : JobCreator {

    override fun create(tag: String): Job? = when (tag) {
        ClockUpdateJob.CLOCK_JOB_TAG -> ClockUpdateJob()
        else -> null
    }

}
