package com.dormevan.secretmenu.backendoverride

import android.content.Context
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStoreFile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The backend url that developers set for the service [name] instead of its own, kept in a
 * preferences file of its own ("backend_override_[name]"). Make one instance per name.
 */
open class BackendOverrideDatastore(context: Context, name: String) {
    private val dataStore = PreferenceDataStoreFactory.create {
        context.preferencesDataStoreFile("backend_override_$name")
    }

    /** The override url, or null while none is set. */
    fun overrideUrlFlow(): Flow<String?> = dataStore.data.map { it[OVERRIDE_URL] }

    /** Sets the override url; a null or blank one removes the override. */
    suspend fun setOverrideUrl(url: String?) {
        dataStore.edit { if (url.isNullOrBlank()) it.remove(OVERRIDE_URL) else it[OVERRIDE_URL] = url }
    }

    private companion object {
        val OVERRIDE_URL = stringPreferencesKey("override_url")
    }
}
