package com.dormevan.concierge.domain.managers

import android.content.Context
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.concierge.domain.managers.internal.InternalIdManagerImpl
import com.dormevan.concierge.domain.providers.InternalIdProvider
import com.dormevan.concierge.domain.repository.InternalIdRepository
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Result

/**
 * Entry point to retrieve Internal Ids.
 * @see Id.Predefined.Internal
 */
public interface InternalIdManager {
    /**
     * Returns a list of the Internal Ids predefined by Concierge.
     */
    public suspend fun getPredefinedInternalIds(): Set<Id.Predefined.Internal>

    /**
     * Get the internal Id of type [idType] of the user.
     */
    public suspend fun getInternalId(
        idType: InternalIdType
    ): Result<ConciergeError, Id.Predefined.Internal>

    /**
     * Cleans the cache and reloads the internal Ids
     */
    public suspend fun reset(): Result<ConciergeError, Unit>

    /**
     * Invalidates the cache of IDs.
     */
    public suspend fun refresh(): Result<ConciergeError, Unit>

    /**
     * Factory to instantiate an object that implements the [InternalIdManager] interface
     */
    public companion object Factory {
        /**
         * Creates an object that implements the [InternalIdManager] interface
         */

        public fun createManager(
            context: Context,
            mockedIds: Map<Id.Type, String>
        ): InternalIdManager =
            InternalIdManagerImpl(
                idProvider = InternalIdProvider.instance(context, mockedIds),
                repository = InternalIdRepository.createRepository(context),
                dispatcher = DefaultDispatcherProvider
            )
    }
}
