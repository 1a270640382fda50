/*
 * Produces an internal id value without storing it. A mocked value for the type comes first;
 * otherwise ANDROID_ID is read from its supplier, and the persisted types get a fresh value from
 * internalIdProvider. Only a null ANDROID_ID fails.
 */
package com.dormevan.concierge.domain.providers.internal

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.concierge.domain.providers.InternalIdProvider
import com.dormevan.core.functional.Result

/**
 * Gives the id fixed in [mockedIds] for a type, else the ANDROID_ID from [androidIdProvider], or a
 * new id from [internalIdProvider] for the persisted types.
 */
internal class InternalIdProviderImpl(
    private val mockedIds: Map<Id.Type, String>,
    private val packageName: String,
    private val androidIdProvider: () -> String?,
    private val internalIdProvider: () -> String,
) : InternalIdProvider {
    override suspend fun fetchInternalId(idType: InternalIdType): Result<ConciergeError, Id.Predefined.Internal> {
        // A mocked value overrides every type, ANDROID_ID included, so a mocked ANDROID_ID never
        // fails.
        val value = mockedIds[idType] ?: when (idType) {
            // The return inside the elvis leaves the function with a warning, and the package name
            // appears only in its message.
            InternalIdType.ANDROID_ID -> androidIdProvider() ?: return Result.Failure(
                ConciergeError(
                    ConciergeError.ConciergeSeverity.WARNING,
                    ConciergeError.Domain.INTERNAL_ID,
                    ConciergeError.ConciergeErrorCategory.UNAVAILABLE,
                    "No ANDROID_ID for $packageName",
                ),
            )
            // Each call gives a new value; InternalIdManagerImpl is what writes it to the
            // repository.
            InternalIdType.BACKUP_PERSISTENT_ID, InternalIdType.NON_BACKUP_PERSISTENT_ID -> internalIdProvider()
        }
        return Result.Success(Id.Predefined.Internal(idType, value))
    }
}
