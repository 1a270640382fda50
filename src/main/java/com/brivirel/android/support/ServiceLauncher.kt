/*
 * Runs caller-supplied start or stop blocks, logging any exception instead of rethrowing it.
 */
package com.brivirel.android.support

import android.os.Build
import android.os.Handler
import timber.log.Timber

/**
 * Starts and stops services; on Android 8.0 (API 26) and above the start is posted with a delay.
 */
class ServiceLauncher {

    /**
     * The no-argument Handler binds to the looper of the constructing thread, so it must be
     * created on a thread that has a looper.
     */
    private val handler = Handler()

    private val isOreoOrLater: Boolean
        get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun startService(block: () -> Unit) {
        try {
            block()
        } catch (e: Exception) {
            Timber.e(e, "Unable to start service")
        }
    }

    fun startServiceDelayed(block: () -> Unit) {
        try {
            if (isOreoOrLater) {
                // The start runs 700 ms later through startService, so a failure inside the block
                // is still logged.
                handler.postDelayed({ startService(block) }, 700L)
            } else {
                startService(block)
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to start service")
        }
    }

    fun stopService(block: () -> Unit) {
        try {
            // Drops any start still waiting in the handler, so a stop issued within 700 ms cancels
            // it. It runs only on API 26 and above, the only case that posts.
            if (isOreoOrLater) handler.removeCallbacksAndMessages(null)
            block()
        } catch (e: Exception) {
            Timber.e(e, "Unable to stop service")
        }
    }
}
