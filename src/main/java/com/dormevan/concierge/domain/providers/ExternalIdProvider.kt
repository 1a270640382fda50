/*
 * Declares fetching of an external identifier of a requested type, with the result given as a
 * Result holding either the ID or a ConciergeError. The companion factory builds
 * ExternalIdProviderImpl from lambdas for the advertising ID, the App Set ID and a wall-clock
 * timestamp, plus an I/O dispatcher, so no ID is read while the instance is built.
 */
package com.dormevan.concierge.domain.providers

import android.annotation.SuppressLint
import android.content.Context
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.providers.internal.ExternalIdProviderImpl
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.functional.Result
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import com.google.android.gms.tasks.Tasks
import java.util.Date

internal interface ExternalIdProvider {
    /**
     * Fetch an external ID that can be used to uniquely identify the current user.
     *
     * @param idType The type of ID to fetch
     *
     * @see Id.Predefined.External
     */
    suspend fun fetchExternalId(idType: Id.Predefined.External.ExternalIdType): Result<ConciergeError, Id.Predefined.External>

    companion object {
        // Each lambda runs only when the implementation calls it, and both ID lambdas block the
        // calling thread. Tasks.await waits until the App Set task completes. The timestamp is
        // epoch milliseconds from Date. mockedIds are passed through unchanged.
        @SuppressLint("HardwareIds")
        fun instance(context: Context, mockedIds: Map<Id.Type, String>): ExternalIdProvider =
            ExternalIdProviderImpl(
                mockedIds = mockedIds,
                adIdProvider = { AdvertisingIdClient.getAdvertisingIdInfo(context) },
                appSetIdProvider = {
                    val appSetIdInfo = AppSet.getClient(context).appSetIdInfo
                    Tasks.await(appSetIdInfo)
                },
                timestampProvider = { Date().time },
                dispatcher = DispatcherProvider.create().ioDispatcher()
            )
    }
}
