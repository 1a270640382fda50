/*
 * Produces an external id for a type. A value fixed in mockedIds wins and returns at once.
 * Otherwise the matching supplier is called on the dispatcher inside runSuspendCatching, and any
 * exception, including the checks for limited tracking or a null id, becomes an UNAVAILABLE
 * warning. Both paths stamp the same expiration, one day after the timestamp read at entry.
 */
package com.dormevan.concierge.domain.providers.internal

import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.Id.Predefined.External.ExternalIdType
import com.dormevan.concierge.domain.providers.ExternalIdProvider
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.mapError
import com.dormevan.core.functional.runSuspendCatching
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSetIdInfo
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Asks Play services for the advertising id and the App Set id on [dispatcher] (they block, so not
 * the main thread), unless [mockedIds] fixes them. A fetched id is valid for a day; a limited ad
 * tracking setting gives no advertising id.
 */
internal class ExternalIdProviderImpl(
    private val mockedIds: Map<Id.Type, String>,
    private val adIdProvider: () -> AdvertisingIdClient.Info,
    private val appSetIdProvider: () -> AppSetIdInfo,
    private val timestampProvider: () -> Long,
    private val dispatcher: CoroutineDispatcher,
) : ExternalIdProvider {
    override suspend fun fetchExternalId(idType: ExternalIdType): Result<ConciergeError, Id.Predefined.External> {
        // For example, a timestamp of 1_000 gives an expiration of 1_000 + 86_400_000 =
        // 86_401_000.
        val expiration = timestampProvider() + TimeUnit.DAYS.toMillis(1)
        mockedIds[idType]?.let { value ->
            return Result.Success(
                when (idType) {
                    ExternalIdType.AAID -> Id.Predefined.External.AAID(value, expiration)
                    // A mocked App Set id carries the app scope, since there is no info object to
                    // read a scope from.
                    ExternalIdType.APP_SET_ID -> Id.Predefined.External.AppSetId(value, expiration, AppSetIdInfo.SCOPE_APP)
                },
            )
        }
        return withContext(dispatcher) {
            // runSuspendCatching rethrows cancellation, so only real failures become errors.
            runSuspendCatching {
                when (idType) {
                    // With limited tracking on, check throws even when an id is present, so the
                    // caller gets a failure rather than an id.
                    ExternalIdType.AAID -> adIdProvider().let { info ->
                        check(!info.isLimitAdTrackingEnabled) { "Ad tracking is limited" }
                        Id.Predefined.External.AAID(checkNotNull(info.id) { "No advertising id" }, expiration)
                    }
                    ExternalIdType.APP_SET_ID -> appSetIdProvider().let { info ->
                        Id.Predefined.External.AppSetId(info.id, expiration, info.scope)
                    }
                }
            }
        }.mapError {
            // The message names the type and the thrown message, and the throwable is kept as the
            // cause.
            ConciergeError(
                ConciergeError.ConciergeSeverity.WARNING,
                ConciergeError.Domain.EXTERNAL_ID,
                ConciergeError.ConciergeErrorCategory.UNAVAILABLE,
                "$idType unavailable: ${it.message}",
                it,
            )
        }
    }
}
