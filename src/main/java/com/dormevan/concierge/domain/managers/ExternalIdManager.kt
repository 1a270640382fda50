package com.dormevan.concierge.domain.managers

import android.content.Context
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.External.ExternalIdType
import com.dormevan.concierge.domain.managers.internal.ExternalIdManagerImpl
import com.dormevan.concierge.domain.providers.ExternalIdProvider
import com.dormevan.concierge.data.storage.internal.externalIds.ExternalIdStorage
import com.dormevan.core.coroutines.DefaultDispatcherProvider
import com.dormevan.core.functional.Result
import java.util.Date

/**
 * Entry point to retrieve External Ids.
 * @see Id.Predefined.External
 */
public interface ExternalIdManager {
    /**
     * Returns a list of the External Ids predefined by Concierge.
     */
    public suspend fun getPredefinedExternalIds(): Set<Id.Predefined.External>

    /**
     * Returns the latest computed value for the External Id of type
     * [idType].
     */
    public suspend fun getExternalId(
        idType: ExternalIdType
    ): Result<ConciergeError, Id.Predefined.External>

    /**
     * Force a computation of the current ids.
     */
    public suspend fun refresh(): Result<ConciergeError, Unit>

    /**
     * Cleans the cache and reloads the External Ids
     */
    public suspend fun reset(): Result<ConciergeError, Unit>

    /**
     * Factory to instantiate an object that implements the [ExternalIdManager] interface
     */
    public companion object Factory {
        /**
         * Creates an object that implements the [ExternalIdManager] interface
         */
        public fun createManager(
            context: Context,
            mockedIds: Map<Id.Type, String>,
            isUserAtLeast13: () -> Boolean
        ): ExternalIdManager =
            ExternalIdManagerImpl(
                isUserAtLeast13 = isUserAtLeast13,
                idProvider = ExternalIdProvider.instance(
                    context,
                    mockedIds
                ),
                repository = ExternalIdStorage.createStorage(context),
                currentTimestamp = { Date().time },
                dispatcher = DefaultDispatcherProvider
            )
    }
}
