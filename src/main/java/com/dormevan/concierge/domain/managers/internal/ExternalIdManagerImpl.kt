/*
 * Serves the Play services ids with a stored fallback. getExternalId reads storage and returns a
 * stored id while its expiration lies ahead; otherwise it calls the private fetch, which asks the
 * provider and writes a success to storage. refresh forces fetch for each predefined type, and
 * reset clears storage. The age checks in getExternalId and fetch keep users under 13 from reading
 * storage or reaching the provider.
 */
package com.dormevan.concierge.domain.managers.internal

import com.dormevan.concierge.data.storage.internal.externalIds.ExternalIdStorage
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.External.ExternalIdType
import com.dormevan.concierge.domain.internal.externalPredefinedIds
import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.providers.ExternalIdProvider
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.combine
import com.dormevan.core.functional.getOrNull
import kotlinx.coroutines.withContext

/**
 * Gives the stored id while it is valid, else fetches a new one and stores it. When the fetch
 * fails the last stored id is given, expired or not. Users under 13 get no external id.
 */
internal class ExternalIdManagerImpl(
    private val isUserAtLeast13: () -> Boolean,
    private val idProvider: ExternalIdProvider,
    private val repository: ExternalIdStorage,
    private val currentTimestamp: () -> Long,
    private val dispatcher: DispatcherProvider,
) : ExternalIdManager {

    /**
     * Types whose id cannot be had are dropped, so the set may be smaller than
     * externalPredefinedIds or empty.
     */
    override suspend fun getPredefinedExternalIds(): Set<Id.Predefined.External> =
        externalPredefinedIds.mapNotNull { getExternalId(it).getOrNull() }.toSet()

    override suspend fun getExternalId(idType: ExternalIdType): Result<ConciergeError, Id.Predefined.External> =
        withContext(dispatcher.ioDispatcher()) {
            // For users under 13 storage is not read, so stored stays null and the failure from
            // fetch below is returned as it is.
            val stored = if (isUserAtLeast13()) repository.getId(idType).getOrNull() else null
            // The comparison is strict, so an id whose expiration equals the current time counts
            // as expired.
            if (stored != null && stored.expirationTimestamp > currentTimestamp()) {
                Result.Success(stored)
            } else {
                // For example, if the stored AAID has expired and the provider fails, the expired
                // id is returned as a success; with nothing stored, the failure passes through.
                fetch(idType).let { fetched ->
                    if (fetched is Result.Failure && stored != null) Result.Success(stored) else fetched
                }
            }
        }

    /**
     * Every type is fetched even after a failure, and combine then reports only the first failure.
     */
    override suspend fun refresh(): Result<ConciergeError, Unit> =
        externalPredefinedIds.map { type ->
            when (val fetched = fetch(type)) {
                is Result.Failure -> fetched
                is Result.Success -> Result.Success(Unit)
            }
        }.combine()

    /**
     * Every type is cleared, even after a failure, and only the first failure is reported.
     */
    override suspend fun reset(): Result<ConciergeError, Unit> =
        externalPredefinedIds.map { repository.clearId(it) }.combine()

    private suspend fun fetch(idType: ExternalIdType): Result<ConciergeError, Id.Predefined.External> {
        if (!isUserAtLeast13()) {
            return Result.Failure(
                ConciergeError(
                    ConciergeError.ConciergeSeverity.WARNING,
                    ConciergeError.Domain.EXTERNAL_ID,
                    ConciergeError.ConciergeErrorCategory.UNAVAILABLE,
                    "No external ids for users under 13",
                ),
            )
        }
        val fetched = idProvider.fetchExternalId(idType)
        if (fetched is Result.Success) {
            // A fetched id that cannot be stored is reported as the storage failure, even though
            // the provider gave a value.
            val saved = repository.setId(fetched.value)
            if (saved is Result.Failure) return saved
        }
        return fetched
    }
}
