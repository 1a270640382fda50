/*
 * Stores a map of string keys to integer segment values in a Preferences DataStore file named
 * "segments" and reads it back. Saving replaces the whole stored set, and loading takes one
 * snapshot of the data flow and turns each entry back into a name-to-int pair.
 */
package com.dormevan.experiments.local.internal

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.first

internal class SegmentsRepositoryImpl(context: Context) : SegmentsRepository {

    private val dataStore: DataStore<Preferences> =
        PreferenceDataStoreFactory.create(
            produceFile = { context.preferencesDataStoreFile("segments") }
        )

    override suspend fun saveSegments(segments: Map<String, Int>) {
        // Clearing first drops any keys missing from the new map, so the file then holds exactly
        // the last saved map.
        dataStore.edit { preferences ->
            preferences.clear()
            segments.forEach { (key, value) ->
                preferences[intPreferencesKey(key)] = value
            }
        }
    }

    override suspend fun loadSegments(): Map<String, Int>? {
        val preferences = dataStore.data.first()

        // The cast relies on every stored value being an int, which saveSegments alone ensures.
        return preferences?.asMap()?.map { (key, value) ->
            key.name to value as Int
        }?.toMap()
    }

    companion object
}
