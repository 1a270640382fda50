package com.dormevan.pico.data.crashManager.repository.storage

import android.content.Context
import androidx.datastore.core.DataStoreFactory
import com.dormevan.pico.data.crashManager.repository.storage.internal.CrashStorageImpl
import com.dormevan.pico.data.crashManager.repository.storage.internal.serializer.CrashInfoSerializer
import java.io.File

interface CrashStorage {
    /**
     * Gets the last encoded crash Flag and reset it to false.
     */
    suspend fun getAndClearHasCrashed(): Boolean

    /**
     * sets the flag in case of a crash to true
     */
    suspend fun setCrashFlag()

    /**
     * A missing crash.pb reads as the default CrashInfo, with hasCrashed false, until the first
     * write creates the file in the app's internal files directory.
     */
    companion object {
        /**
         * @param context the app context
         * @return an instance of CrashStorage, recovered from the the crash.pb file. If the file doesn't
         * exist it will be automatically created
         */
        fun createStorage(context: Context): CrashStorage {
            // DataStore allows only one active instance per file, so the returned storage should
            // be kept and shared rather than created again.
            return CrashStorageImpl(
                DataStoreFactory.create(
                    serializer = CrashInfoSerializer,
                    produceFile = { File(context.filesDir, "crash.pb") }
                )
            )
        }
    }
}
