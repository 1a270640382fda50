package com.dormevan.theirs.firebaseanalytics

import android.content.Context
import com.dormevan.legal.privacy.Tracker

/**
 * Firebase Analytics, as trackers that the user's privacy choices enable or disable.
 */
interface FirebaseAnalyticsTracker {
    /**
     * The trackers of Firebase Analytics; [onEnabledChanged] is told each time one of them is
     * enabled (true) or disabled (false).
     */
    fun trackers(context: Context, onEnabledChanged: (Boolean) -> Unit): List<Tracker>
}
