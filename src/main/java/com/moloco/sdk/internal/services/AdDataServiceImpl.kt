/*
 * Reads the Google Play services advertising ID and maps it to AdData, giving Unavailable when the
 * lookup throws, ad tracking is limited, or the ID is null.
 */
package com.moloco.sdk.internal.services

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

internal class AdDataServiceImpl(private val context: Context) : AdDataService {
    override fun advertisingData(): AdData {
        return runCatching {
            AdvertisingIdClient.getAdvertisingIdInfo(context)
        }.getOrNull()?.run {
            if (isLimitAdTrackingEnabled) AdData.Unavailable else id?.let { AdData.Available(id = it) }
        } ?: AdData.Unavailable
    }
}
