/*
 * Moves an Oracle response cached under the "Setup" key of the old "Oracle" shared preferences
 * into the DataStore that holds OracleResponse values. DataStore calls shouldMigrate first and
 * calls migrate only when it returns true. It calls cleanUp once the migrated data is stored,
 * which deletes the old key so that later starts skip the migration.
 */
package com.dormevan.oracle.impl

import android.content.Context
import androidx.core.content.edit
import androidx.datastore.core.DataMigration
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrNull
import com.dormevan.oracle.models.OracleResponse
import com.dormevan.serialization.json.JsonSerializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class KVStorageSetupCacheMigration(
    private val context: Context,
    private val serializer: JsonSerializer<OracleResponse>
) : DataMigration<OracleResponse?> {
    private companion object {
        const val OLD_PREFERENCES_NAME = "Oracle"
        const val OLD_SETUP_KEY = "Setup"
    }

    private val preferences by lazy {
        context.getSharedPreferences(OLD_PREFERENCES_NAME, Context.MODE_PRIVATE)
    }

    override suspend fun cleanUp() {
        withContext(Dispatchers.IO) {
            preferences.edit {
                remove(OLD_SETUP_KEY)
            }
        }
    }

    override suspend fun migrate(currentData: OracleResponse?): OracleResponse? {
        return withContext(Dispatchers.IO) {
            preferences.getString(OLD_SETUP_KEY, null)?.let { rawBody ->
                serializer.deserialize(rawBody).also {
                    // Only a successful parse has the original string set as rawBody. A parse
                    // failure makes migrate return null.
                    if (it is Result.Success) {
                        val value = it.value
                        value.rawBody = rawBody
                    }
                }.getOrNull()
            }
        }
    }

    override suspend fun shouldMigrate(currentData: OracleResponse?): Boolean {
        return withContext(Dispatchers.IO) {
            // Existing data always wins: a non-null currentData skips the migration even when the
            // old key is still present.
            currentData == null && preferences.getString(OLD_SETUP_KEY, null) != null
        }
    }
}
