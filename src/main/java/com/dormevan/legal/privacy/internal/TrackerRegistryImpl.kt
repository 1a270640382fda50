/*
 * Keeps registered trackers in memory by name and sets each one's enabled flag from stored
 * per-name choices, then per-category choices, else false; it also decides whether to ask for
 * preferences.
 */
package com.dormevan.legal.privacy.internal

import com.dormevan.legal.privacy.Tracker
import com.dormevan.legal.privacy.TrackerRegistry

internal class TrackerRegistryImpl(
    private val repository: TrackerRepository
) : TrackerRegistry {
    internal var preferenceThreshold: Int = 0

    private val trackers = mutableMapOf<String, Tracker>()
    override suspend fun registerTracker(tracker: Tracker) {
        // A tracker with the same name replaces the earlier one.
        this.trackers[tracker.name] = tracker

        val enabledByName = this.repository.getEnabledByName()
        val enabledFromName = enabledByName[tracker.name]
        // A stored name entry, even false, takes precedence over the category entry.
        if (enabledFromName != null) {
            tracker.enabled = enabledFromName
        } else {
            val enabledByCategory = this.repository.getEnabledByCategory()
            tracker.enabled = enabledByCategory[tracker.category] ?: false
        }
    }

    override suspend fun getShouldRequestPreferences(): Boolean {
        val preferencePromptActive = this.repository.getRequestFlag()
        val trackersNotEmpty = this.trackers.isNotEmpty()
        // A missing count never counts as having reached the threshold.
        val thresholdReached =
            this.repository.getPreferenceCount()?.let { it >= preferenceThreshold } ?: false

        // Example: with trackers, count 3, threshold 0 and the flag set, this returns false; with
        // the flag unset, true; with no trackers, always false.
        return trackersNotEmpty && !(thresholdReached && preferencePromptActive)
    }
}
