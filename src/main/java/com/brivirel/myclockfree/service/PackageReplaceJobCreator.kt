/*
 * Returns a new PackageReplaceJob for its tag and null for any other tag.
 */
package com.brivirel.myclockfree.service

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class PackageReplaceJobCreator : JobCreator {

    override fun create(tag: String): Job? = when (tag) {
        PackageReplaceJob.PACKAGE_REPLACE_JOB_TAG -> PackageReplaceJob()
        else -> null
    }

}
