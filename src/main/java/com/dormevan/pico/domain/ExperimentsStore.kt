/*
 * Keeps a map of experiment name to segment as integer preferences, one key per name, and replaces
 * the whole map on each write.
 */
package com.dormevan.pico.domain

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import kotlinx.coroutines.flow.first

/**
 * The experiment segments last reported to Pico, by experiment name, in the
 * "pico_logged_experiments" preferences.
 */
internal class ExperimentsStore(private val dataStore: DataStore<Preferences>) {
    /**
     * Builds the store from the data store that getDataStore gives for the context.
     */
    constructor(context: Context) : this(getDataStore(context))

    /**
     * Reads one snapshot and keeps only the integer values. A key holding any other type is left
     * out.
     */
    suspend fun readExperiments(): Map<String, Int> =
        dataStore.data.first().asMap().mapNotNull { (key, value) -> (value as? Int)?.let { key.name to it } }.toMap()

    suspend fun writeExperiments(segments: Map<String, Int>) {
        // Clears the preferences before putting the new segments, so a name missing from segments
        // is removed. An empty map leaves nothing kept.
        dataStore.edit { preferences ->
            preferences.clear()
            segments.forEach { (name, segment) -> preferences[intPreferencesKey(name)] = segment }
        }
    }
}
