package com.dormevan.spidersense.domain.network.internal

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

/**
 * Preferences datastore instance
 */
private val Context.preferencesDataStore: DataStore<Preferences> by preferencesDataStore(
    name = "spidersense_preferences_datastore",
)

/**
 * The preferences datastore of SpiderSense (the settings' update time, the meta events' times).
 */
internal fun Context.preferencesDataStoreOf(): DataStore<Preferences> = preferencesDataStore
