package com.dormevan.legal.privacy

/**
 * The app's trackers, each enabled or disabled by the user's privacy choices.
 */
interface TrackerRegistry {
    /** Adds [tracker] and sets whether it is enabled from the stored choices. */
    suspend fun registerTracker(tracker: Tracker)

    /** Whether the user should be asked for privacy preferences. */
    suspend fun getShouldRequestPreferences(): Boolean
}
