package com.dormevan.concierge.domain.managers

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.managers.internal.CustomIdManagerImpl
import com.dormevan.concierge.domain.providers.CustomIdProvider
import com.dormevan.core.functional.Result

/**
 * Entry point to retrieve Custom Ids.
 * @see Id.CustomId
 */
public interface CustomIdManager {

    /**
     * Returns the value associated with some Custom Id
     */
    public suspend fun getId(name: String): Result<ConciergeError, Id.CustomId?>

    /**
     * Returns a list of all the Custom Ids known by Concierge.
     * If multiple Custom Ids with the same name are registered,
     * only the latest one gets returned.
     */
    public suspend fun getAllIds(): Set<Id.CustomId>

    /**
     * Adds a new [CustomIdProvider] to Concierge.
     * Subsequent calls to [getAllIds] and [getId] will also
     * invoke this provider together with the others.
     */
    public fun addProvider(provider: CustomIdProvider)

    /**
     * Factory to instantiate an object that implements the [CustomIdManager] interface
     */
    public companion object Factory {
        /**
         * Creates an object that implements the [CustomIdManager] interface
         */
        public fun createManager(): CustomIdManager =
            CustomIdManagerImpl()
    }
}
