package com.dormevan.legal.privacy.internal

import android.content.Context
import com.dormevan.legal.privacy.Tracker

/**
 * The user's stored privacy choices, in the app's preferences file `legal_trackers`: a choice per
 * tracker name (`tracker.<name>`), a choice per category (`category.<CATEGORY>`), whether the
 * preferences prompt is active (`request_preferences`) and how many times the user gave their
 * preferences (`preference_count`, absent until the first time).
 */
internal class TrackerRepository(context: Context) {
    private val preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    fun getEnabledByName(): Map<String, Boolean> = booleansWithPrefix(NAME_PREFIX)

    fun getEnabledByCategory(): Map<Tracker.Category, Boolean> =
        booleansWithPrefix(CATEGORY_PREFIX).mapNotNull { (key, enabled) ->
            Tracker.Category.entries.firstOrNull { it.name == key }?.let { it to enabled }
        }.toMap()

    fun getRequestFlag(): Boolean = preferences.getBoolean(REQUEST_FLAG, false)

    fun getPreferenceCount(): Int? =
        if (preferences.contains(PREFERENCE_COUNT)) preferences.getInt(PREFERENCE_COUNT, 0) else null

    private fun booleansWithPrefix(prefix: String): Map<String, Boolean> =
        preferences.all.mapNotNull { (key, value) ->
            if (key.startsWith(prefix) && value is Boolean) key.removePrefix(prefix) to value else null
        }.toMap()

    companion object {
        const val PREFERENCES_NAME = "legal_trackers"
        const val NAME_PREFIX = "tracker."
        const val CATEGORY_PREFIX = "category."
        const val REQUEST_FLAG = "request_preferences"
        const val PREFERENCE_COUNT = "preference_count"
    }
}
