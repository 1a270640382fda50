/*
 * Serializes a loaded MAX ad's revenue and network details, plus the country code the SDK reports,
 * into a JSON string. Placement and creative id are added only when non-null; every other key is
 * always written.
 */
package com.brivirel.ads.analytics

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.sdk.AppLovinSdk
import com.google.gson.JsonObject

object AdAnalytics {

    fun buildPayload(ad: MaxAd, context: Context) = JsonObject().apply {
        addProperty("revenue", ad.revenue)
        addProperty(
            "country_code",
            AppLovinSdk.getInstance(context).configuration.countryCode
        )
        addProperty("network_name", ad.networkName)
        addProperty("ad_unit_id", ad.adUnitId)
        addProperty("ad_format", ad.format.label)
        ad.placement?.let { addProperty("placement", it) }
        ad.creativeId?.let { addProperty("creative_id", it) }
        addProperty("network_placement_id", ad.networkPlacement)
        addProperty("mediation", "applovin")
    }.toString()
}
