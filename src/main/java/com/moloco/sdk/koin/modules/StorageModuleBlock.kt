/*
 * Registers one Koin singleton that opens a preferences DataStore on the app's
 * "moloco_sdk_preferences" file and wraps it as the DataStoreService.
 */
package com.moloco.sdk.koin.modules

import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.preferencesDataStoreFile
import com.moloco.sdk.internal.services.DataStoreService
import com.moloco.sdk.internal.services.PreferencesDataStoreServiceImpl
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Koin module providing the preferences-backed [DataStoreService] as a singleton.
 */
internal val StorageModule = module {
    // Singleton scope keeps one DataStore for this file, since DataStore rejects several active
    // instances on the same file.
    single<DataStoreService> {
        val dataStore = PreferenceDataStoreFactory.create(
            produceFile = { androidContext().preferencesDataStoreFile("moloco_sdk_preferences") }
        )
        PreferencesDataStoreServiceImpl(dataStore)
    }
}
