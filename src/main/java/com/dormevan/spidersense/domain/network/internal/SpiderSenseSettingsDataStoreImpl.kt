/*
 * Keeps server sampling settings in one datastore and their wall-clock save time in a separate
 * preferences store, so callers can read the settings and ask how old the cached copy is.
 * saveSettings writes both, getSettings reads only the settings, and getCacheAge reads only the
 * timestamp.
 */
package com.dormevan.spidersense.domain.network.internal

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.longPreferencesKey
import com.dormevan.core.functional.Either
import com.dormevan.core.functional.either
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import kotlinx.coroutines.flow.first
import kotlin.time.Duration
import kotlin.time.Duration.Companion.milliseconds

/**
 * Datastore to handle the SpiderSense settings locally
 */
internal class SpiderSenseSettingsDataStoreImpl(
    private val settingsStoreLazy: Lazy<DataStore<SpiderSenseServerSettings?>>,
    private val preferencesStoreLazy: Lazy<DataStore<Preferences>>,
) : RemoteSettingsStore {
    /**
     * Holds the epoch milliseconds of the last saveSettings call.
     */
    private val timestampKey = longPreferencesKey("timestamp")

    /**
     * Getters resolve each Lazy only when a method first touches that store.
     */
    private val settingsStore: DataStore<SpiderSenseServerSettings?> get() = settingsStoreLazy.value
    private val preferencesStore: DataStore<Preferences> get() = preferencesStoreLazy.value

    override suspend fun getSettings(): Either<Throwable, SpiderSenseServerSettings> =
        either { settingsStore.data.first() ?: throw NoSuchElementException("No settings saved") }

    override suspend fun saveSettings(settings: SpiderSenseServerSettings): Either<Throwable, Unit> =
        either {
            // Settings are written before the timestamp, so if the timestamp edit throws, the new
            // settings stay saved while the age keeps its previous value.
            settingsStore.updateData { settings }

            preferencesStore.edit { preferences ->
                preferences[timestampKey] = System.currentTimeMillis()
            }
            Unit
        }

    override suspend fun getCacheAge(): Duration {

        val preferences = preferencesStore.data.first()

        val timestamp = preferences[timestampKey]

        // when the timestamp is null, it probably means that the settings have
        // not been saved yet. In that case, the cache age is undefined -> return INFINITE
        timestamp ?: return Duration.INFINITE

        val currentTimestamp = System.currentTimeMillis()

        // Example: saved at 1000 ms, read at 4000 ms, so the age is 3 seconds.
        return (currentTimestamp - timestamp).milliseconds
    }
}
