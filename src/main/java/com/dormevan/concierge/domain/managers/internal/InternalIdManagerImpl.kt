/*
 * Hands out internal ids. A non-persisted type goes straight to the provider. A persisted one is
 * read from the repository and, when absent, made by the provider and written back before it is
 * returned. One mutex covers the read-make-write sequence and reset, so two first requests cannot
 * make two different ids, and a reset cannot interleave with a write.
 */
package com.dormevan.concierge.domain.managers.internal

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.concierge.domain.internal.internalPredefinedIds
import com.dormevan.concierge.domain.internal.isPersisted
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.concierge.domain.providers.InternalIdProvider
import com.dormevan.concierge.domain.repository.InternalIdRepository
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrNull
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * A persisted id is made once, on its first request, and read from [repository] afterwards; the
 * ANDROID_ID is read from the system each time.
 */
internal class InternalIdManagerImpl(
    private val idProvider: InternalIdProvider,
    private val repository: InternalIdRepository,
    private val dispatcher: DispatcherProvider,
) : InternalIdManager {
    /**
     * The lock is held across suspending storage calls, which a Mutex allows without blocking a
     * thread.
     */
    private val lock = Mutex()

    /**
     * Types that fail are left out of the set.
     */
    override suspend fun getPredefinedInternalIds(): Set<Id.Predefined.Internal> =
        internalPredefinedIds.mapNotNull { getInternalId(it).getOrNull() }.toSet()

    override suspend fun getInternalId(idType: InternalIdType): Result<ConciergeError, Id.Predefined.Internal> =
        withContext(dispatcher.ioDispatcher()) {
            // Non-persisted types skip the lock and storage, so each call asks the provider again.
            if (!idType.isPersisted()) return@withContext idProvider.fetchInternalId(idType)
            lock.withLock {
                // A failed read returns its error without making an id, so an id that may already
                // exist is not overwritten. A read that succeeds with null leads to a new value,
                // and if saving that value fails the save error is returned instead of the unsaved
                // id.
                when (val stored = repository.getId(idType)) {
                    is Result.Failure -> stored
                    is Result.Success -> stored.value?.let { Result.Success(Id.Predefined.Internal(idType, it)) }
                        ?: when (val made = idProvider.fetchInternalId(idType)) {
                            is Result.Failure -> made
                            is Result.Success -> when (val saved = repository.setId(idType, made.value.value)) {
                                is Result.Failure -> saved
                                is Result.Success -> made
                            }
                        }
                }
            }
        }

    /**
     * Clears both stored ids under the lock, so the next getInternalId makes new ones.
     */
    override suspend fun reset(): Result<ConciergeError, Unit> = lock.withLock { repository.clear() }

    /** Nothing is cached beside the stored ids, which stay as they are. */
    override suspend fun refresh(): Result<ConciergeError, Unit> = Result.Success(Unit)
}
