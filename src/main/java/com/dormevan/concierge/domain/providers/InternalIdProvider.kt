/*
 * Declares fetching of an internal identifier of a requested type, with the result given as a
 * Result holding either the ID or a ConciergeError. The companion factory builds
 * InternalIdProviderImpl from the app package name, a lambda reading ANDROID_ID and a lambda that
 * makes random UUIDs.
 */
package com.dormevan.concierge.domain.providers

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import com.dormevan.android.core.utils.DeviceUtils
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.providers.internal.InternalIdProviderImpl
import com.dormevan.core.functional.Result
import java.util.UUID

internal interface InternalIdProvider {
    /**
     * Fetch an internal ID that can be used to uniquely identify the current user.
     *
     * @param idType The type of ID to fetch
     *
     * @see Id.Predefined.Internal
     */
    suspend fun fetchInternalId(idType: Id.Predefined.Internal.InternalIdType): Result<ConciergeError, Id.Predefined.Internal>

    companion object {
        // The package name is read once, when instance is called. The lambdas run later, on each
        // call by the implementation, so every call to the UUID lambda gives a new value.
        // HardwareIds is suppressed because of the ANDROID_ID read.
        @SuppressLint("HardwareIds")
        fun instance(context: Context, mockedIds: Map<Id.Type, String>): InternalIdProvider =
            InternalIdProviderImpl(
                mockedIds = mockedIds,
                packageName = DeviceUtils.getPackageName(context),
                androidIdProvider = { Settings.Secure
                    .getString(context.contentResolver, Settings.Secure.ANDROID_ID) },
                internalIdProvider = { UUID.randomUUID().toString() }
            )
    }
}
