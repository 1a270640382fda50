/*
 * Plants a FileLoggingTree that writes to test-log.txt and logs two messages through Timber. It
 * then reads the file from the app's external files directory and expects one line per message,
 * each with a bracketed time and date prefix.
 */
package com.brivirel.android.analytics

import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import timber.log.Timber

@RunWith(RobolectricTestRunner::class)
class FileLoggingTreeTest {

    @Test
    fun plantedTreeAppendsEachMessageAsATimestampedLine() {
        val app = RuntimeEnvironment.getApplication()
        val tree = FileLoggingTree(app, false, true, "test-log.txt")
        Timber.plant(tree)
        try {
            Timber.i("first %d", 1)
            Timber.d("second")
        } finally {
            // Uprooting in finally keeps the tree from getting later logs in this process, even if
            // logging throws.
            Timber.uproot(tree)
        }

        val lines = File(app.getExternalFilesDir(null), "test-log.txt").readLines()
        // Matches a line such as "[09:15:02:007 03/11]first 1" and captures the text right after
        // the bracket, with no space. A line that doesn't match maps to null and fails the
        // comparison.
        val line = Regex("""\[\d\d:\d\d:\d\d:\d{3} \d\d/\d\d](.*)""")
        assertEquals(listOf("first 1", "second"), lines.map { line.matchEntire(it)?.groupValues?.get(1) })
    }
}
