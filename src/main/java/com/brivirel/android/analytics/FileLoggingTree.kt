/*
 * A Timber tree that sends each log call to up to three sinks. Logcat, through DebugTree, gets it
 * when debug logs are enabled. A file under the app's external files directory gets an appended
 * line when file writing is on. Crashlytics gets warnings and errors.
 */
package com.brivirel.android.analytics

import android.content.Context
import android.util.Log
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import timber.log.Timber

open class FileLoggingTree @JvmOverloads constructor(
        private val context: Context,
        private val debugLogsEnabled: Boolean,
        private val writeToFile: Boolean = false,
        private val logFileName: String = "log.txt"
) : Timber.DebugTree() {

    private val dateFormat = SimpleDateFormat("HH:mm:ss:SSS dd/MM", Locale.US)

    private val logFile: File by lazy {
        File(context.getExternalFilesDir(null), logFileName).apply {
            if (!exists()) {
                createNewFile()
            }
        }
    }

    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
        if (debugLogsEnabled) {
            super.log(priority, tag, message, t)
        }

        if (writeToFile) {
            if (logFile.canWrite()) {
                // SimpleDateFormat is not thread-safe, so formatting locks the shared instance.
                // Each line is written as [HH:mm:ss:SSS dd/MM] followed directly by the message.
                val logMsg = "[${synchronized(dateFormat) { dateFormat.format(Date()) }}]$message\n"
                FileOutputStream(logFile, true).use {
                    it.write(logMsg.toByteArray())
                }
            }
        }

        if (priority == Log.WARN || priority == Log.ERROR) {
            // Crashlytics gets the message only when a tag is present, and the throwable whenever
            // one is passed.
            tag?.let { FirebaseCrashlytics.getInstance().log(message) }
            t?.let { FirebaseCrashlytics.getInstance().recordException(it) }
        }
    }
}
