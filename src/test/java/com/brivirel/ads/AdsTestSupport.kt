package com.brivirel.ads

import android.content.Context
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdFormat
import java.lang.reflect.Proxy

/** A loaded ad as the SDK would hand it to a listener; the SDK itself never loads one offline. */
fun fakeMaxAd(adUnit: String = "U", format: MaxAdFormat = MaxAdFormat.INTERSTITIAL, placement: String? = null): MaxAd =
    Proxy.newProxyInstance(MaxAd::class.java.classLoader, arrayOf(MaxAd::class.java)) { _, method, _ ->
        when (method.name) {
            "getAdUnitId" -> adUnit
            "getFormat" -> format
            "getNetworkName" -> "TestNetwork"
            "getNetworkPlacement" -> "np"
            "getRevenue" -> 0.25
            "getPlacement" -> placement
            "getCreativeId" -> null
            "hashCode" -> adUnit.hashCode()
            "toString" -> "fakeMaxAd($adUnit)"
            else -> null
        }
    } as MaxAd

/**
 * The optimizer the ads code reads through AdsOptimizer.getInstance(), made once per test sandbox
 * (InterHelper keeps the first one it sees). Its asset path names no file, so only the tests set
 * its configs.
 */
fun sharedOptimizer(context: Context): AdsOptimizer {
    AdsOptimizer.getInstance()?.let { return it }
    AdsOptimizer.initialize(context, "", "ads/none.json", emptySet(), false, false)
    return AdsOptimizer.getInstance()
}
