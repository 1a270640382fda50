/*
 * Implements Concierge by handing each request to one of three ID managers and, when a manager
 * returns a Result.Failure, passing a ConciergeLogs entry built from that error to spiderSense
 * before returning the result unchanged. Known IDs are the union of the predefined internal,
 * predefined external and custom IDs. Reset runs only the internal and external managers' resets,
 * concurrently, and merges their outcomes into one Result. Providers registered here go to the
 * same custom manager that getCustomId queries.
 */
package com.dormevan.concierge.domain.internal

import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.ConciergeLogs
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.External.ExternalIdType
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.concierge.domain.managers.CustomIdManager
import com.dormevan.concierge.domain.managers.ExternalIdManager
import com.dormevan.concierge.domain.managers.InternalIdManager
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.core.coroutines.executeInParallel
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.combine
import com.dormevan.spidersense.SpiderSenseApi

internal class ConciergeImpl(
    private val internalIdManager: InternalIdManager,
    private val externalIdManager: ExternalIdManager,
    private val customIdManager: CustomIdManager,
    private val spiderSense: SpiderSenseApi
) : Concierge {

    override suspend fun getKnownIds(): Set<Id> {
        // Set union, so an Id equal to one already present is kept once rather than duplicated.
        val ids = internalIdManager.getPredefinedInternalIds() + externalIdManager.getPredefinedExternalIds()
        return ids + customIdManager.getAllIds()
    }

    /**
     * The also block only adds logging on failure; callers still receive the manager's original
     * Result, success or failure.
     */
    override suspend fun getExternalId(idType: ExternalIdType): Result<ConciergeError, Id.Predefined.External> =
        externalIdManager.getExternalId(idType).also { result ->
            if (result is Result.Failure) {
                spiderSense.addLogger(ConciergeLogs.externalIdLog(result.error))
            }
        }

    override suspend fun getInternalId(idType: InternalIdType): Result<ConciergeError, Id.Predefined.Internal> =
        internalIdManager.getInternalId(idType).also { result ->
            if (result is Result.Failure) {
                spiderSense.addLogger(ConciergeLogs.internalIdLog(result.error))
            }
        }

    /**
     * Custom IDs are not reset here; only the internal and external managers take part, and a
     * failure from either ends up in the combined Result that gets logged.
     */
    override suspend fun reset(): Result<ConciergeError, Unit> =
        executeInParallel(
            internalIdManager::reset,
            externalIdManager::reset
        ).combine().also { result ->
            if (result is Result.Failure) {
                spiderSense.addLogger(ConciergeLogs.resetLog(result.error))
            }
        }

    override fun registerProvider(provider: CustomIdProvider) {
        customIdManager.addProvider(provider)
    }

    /**
     * A successful Result may still carry null, which is not logged; only Failure triggers
     * customIdLog.
     */
    override suspend fun getCustomId(
        name: String
    ): Result<ConciergeError, Id.CustomId?> =
        customIdManager.getId(name).also { result ->
            if (result is Result.Failure) {
                spiderSense.addLogger(ConciergeLogs.customIdLog(result.error))
            }
        }
}
