/*
 * Presents Firebase Analytics as a single privacy tracker whose enabled property switches
 * collection on and off through the Firebase analytics singleton.
 */
package com.dormevan.theirs.firebaseanalytics

import android.content.Context
import com.dormevan.legal.privacy.Tracker
import com.google.firebase.Firebase
import com.google.firebase.analytics.analytics

/**
 * One analytics tracker, `firebase_analytics`: enabling it turns Firebase's analytics collection
 * on, disabling it turns it off.
 */
internal class FirebaseAnalyticsTrackerImpl : FirebaseAnalyticsTracker {
    /**
     * Each call builds a new tracker that starts disabled. The starting false is not sent to
     * Firebase; only later assignments are.
     */
    override fun trackers(context: Context, onEnabledChanged: (Boolean) -> Unit): List<Tracker> =
        listOf(
            object : Tracker {
                override val name = "firebase_analytics"
                override val category = Tracker.Category.ANALYTICS
                override var enabled: Boolean = false
                    set(value) {
                        field = value
                        // Every assignment, even one that repeats the current value, reaches
                        // Firebase first and then onEnabledChanged.
                        Firebase.analytics.setAnalyticsCollectionEnabled(value)
                        onEnabledChanged(value)
                    }
            }
        )
}
