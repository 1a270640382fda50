/*
 * Delegate that acts only on ErrorOccurred, fetching the FirebaseCrashlytics instance for it.
 * Every other event type falls through to the else branch and is dropped without effect.
 */
package com.brivirel.myclockfree.logging.internal

import com.brivirel.myclockfree.logging.Event
import com.brivirel.myclockfree.logging.LoggerDelegate
import com.google.firebase.crashlytics.FirebaseCrashlytics

internal class CrashlyticsLogger : LoggerDelegate {
    override fun log(event: Event) {
        when (event) {
            is Event.ErrorOccurred -> {
                event.error
                FirebaseCrashlytics.getInstance()
                // Unsupported: fails when reached.
                throw NullPointerException()
            }

            else -> { /* no-op */ }
        }
    }
}
