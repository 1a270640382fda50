/*
 * Declares a suspend storage contract for external ids, looked up and cleared by their
 * ExternalIdType and written from the id object itself, where each call returns a Result that
 * carries a ConciergeError on failure. The companion factory builds the DataStore-backed
 * implementation over a protobuf file in noBackupFilesDir.
 */
package com.dormevan.concierge.data.storage.internal.externalIds

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import com.dormevan.concierge.data.storage.internal.externalIds.datastore.DataStoreExternalIdStorage
import com.dormevan.concierge.data.storage.internal.externalIds.serializers.ExternalIdSerializer
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Result
import java.io.File

internal interface ExternalIdStorage {
    companion object StorageFactory {
        /**
         * Each call builds a new DataStore over the same file, and DataStore allows only one
         * active instance per file in a process, so this must be called once per process.
         */
        fun createStorage(context: Context): ExternalIdStorage =
            DataStoreExternalIdStorage(
                dataStore = DataStoreFactory.create(
                    serializer = ExternalIdSerializer,
                    produceFile = { File(context.noBackupFilesDir, "external_ids.pb") }
                )
            )
    }

    /**
     * The stored id is nullable, so "nothing stored for this type" is a success holding null, not
     * an error.
     */
    suspend fun getId(idType: Id.Predefined.External.ExternalIdType): Result<ConciergeError, Id.Predefined.External?>

    suspend fun setId(id: Id.Predefined.External): Result<ConciergeError, Unit>

    suspend fun clearId(idType: Id.Predefined.External.ExternalIdType): Result<ConciergeError, Unit>
}
