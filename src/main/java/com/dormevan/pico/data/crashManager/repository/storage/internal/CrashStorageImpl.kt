/*
 * Keeps the crash flag in a DataStore that holds a CrashInfo proto. Both writes hand a stateless
 * builder action to the update extension, and a read returns the stored flag and then resets it to
 * false.
 */
package com.dormevan.pico.data.crashManager.repository.storage.internal

import androidx.datastore.core.DataStore
import com.dormevan.android.core.extensions.readValue
import com.dormevan.android.core.extensions.update
import com.dormevan.pico.CrashInfo
import com.dormevan.pico.data.crashManager.repository.storage.CrashStorage

class CrashStorageImpl(
    private val dataStore: DataStore<CrashInfo>
) : CrashStorage {
    override suspend fun getAndClearHasCrashed(): Boolean {
        // The reset write runs only when the flag was true, so reading false leaves the file
        // untouched.
        return dataStore.readValue(CrashInfo.getDefaultInstance()).hasCrashed.also {
            if (it) dataStore.update(ResetCrashFlagAction)
        }
    }

    object ResetCrashFlagAction : (CrashInfo.CrashInfoBuilder) -> Unit {
        override fun invoke(p1: CrashInfo.CrashInfoBuilder) {
            p1.setHasCrashed(false)
        }
    }

    override suspend fun setCrashFlag() {
        dataStore.update(SetCrashFlagAction)

    }

    /**
     * Mirrors ResetCrashFlagAction by setting the flag to true, so repeated calls leave it true.
     */
    object SetCrashFlagAction : (CrashInfo.CrashInfoBuilder) -> Unit {
        override fun invoke(p1: CrashInfo.CrashInfoBuilder) {
            p1.setHasCrashed(true)
        }
    }
}
