package com.dormevan.theirs.installreferrer

import androidx.datastore.core.DataStore
import kotlinx.coroutines.flow.first

/**
 * Keeps the install referrer once it was fetched, in [store].
 */
class InstallReferrerRepository(private val store: DataStore<InstallReferrer?>) {
    /** The kept referrer, or null when none was kept yet. */
    suspend fun load(): InstallReferrer? = store.data.first()

    suspend fun save(installReferrer: InstallReferrer) {
        store.updateData { installReferrer }
    }
}
