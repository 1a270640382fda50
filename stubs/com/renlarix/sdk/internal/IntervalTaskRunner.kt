// Stand-in for the "renlarix" ad SDK's timer (the SDK is not served): start() runs the listener
// after the interval (and again after each interval when repeating) until reset(); the task runs on
// the main thread unless it may run in the background.
package com.renlarix.sdk.internal

import android.content.Context
import android.os.Handler
import android.os.HandlerThread

class IntervalTaskRunner(
    context: Context,
    private val intervalMillis: Long,
    private val repeating: Boolean,
    private val listener: Listener,
) {
    /** The task. */
    fun interface Listener {
        fun onTaskRun()
    }

    private val mainHandler = Handler(context.mainLooper)
    private var handler = mainHandler
    private val task = object : Runnable {
        override fun run() {
            if (repeating) handler.postDelayed(this, intervalMillis)
            listener.onTaskRun()
        }
    }

    /** Runs the task on a background thread when [runInBackground], else on the main thread. */
    fun setRunInBackground(runInBackground: Boolean) {
        reset()
        handler = if (runInBackground) Handler(HandlerThread("IntervalTaskRunner").apply { start() }.looper) else mainHandler
    }

    /** Schedules the task one interval from now, replacing a pending run. */
    fun start() {
        reset()
        handler.postDelayed(task, intervalMillis)
    }

    /** Cancels the pending run. */
    fun reset() {
        handler.removeCallbacks(task)
    }
}
