package com.dormevan.spidersense.domain.network.internal

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import com.dormevan.core.functional.Either
import com.dormevan.serialization.json.JsonDataStoreSerializer
import com.dormevan.serialization.json.LazyJsonAdapter
import com.dormevan.spidersense.domain.network.adapters.SettingsAdapters
import com.dormevan.spidersense.domain.network.entities.sampling.SpiderSenseServerSettings
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import kotlin.time.Duration

/**
 * A store to cache [SpiderSenseServerSettings] remotely fetched, allowing to save and retrieve
 * them locally.
 *
 * To obtain an instance, use [RemoteSettingsStore.createStore].
 */
interface RemoteSettingsStore {
    /**
     * retrieves settings from the store.
     */
    suspend fun getSettings(): Either<Throwable, SpiderSenseServerSettings>

    /**
     * saves [settings] in the store.
     */
    suspend fun saveSettings(
        settings: SpiderSenseServerSettings,
    ): Either<Throwable, Unit>

    /**
     * retrieves the age of the saved settings.
     *
     * @return the age of the cached settings as a [Duration].
     */
    suspend fun getCacheAge(): Duration

    companion object {
        /**
         * Each call builds a new DataStore over the same file, and DataStore allows only one
         * active instance per file, so call this once per process.
         */
        @OptIn(ExperimentalStdlibApi::class)
        fun createStore(context: Context): RemoteSettingsStore {
            return SpiderSenseSettingsDataStoreImpl(
                settingsStoreLazy = lazy {
                    val moshi = Moshi.Builder()
                        .add(SettingsAdapters.adapterFactory())
                        .build()
                    // Renaming the file below starts from an empty store, and settings cached
                    // under the old name are no longer read.
                    DataStoreFactory.create(
                        serializer = JsonDataStoreSerializer(
                            LazyJsonAdapter(
                                lazy {
                                    // Resolved from the builder above so the SettingsAdapters
                                    // factory applies when reading and writing
                                    // SpiderSenseServerSettings.
                                    moshi.adapter<SpiderSenseServerSettings>()
                                },
                            ),
                        ),
                        produceFile = {
                            context.dataStoreFile("spidersense_remote_settings_v2")
                        },
                    )
                },
                preferencesStoreLazy = lazy {
                    context.preferencesDataStoreOf()
                },
            )
        }
    }
}
