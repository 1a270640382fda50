/*
 * Provides one shared BUrlTrackerImpl backed by a PersistentHttpRequest, created on first call,
 * and substitutes the auction price macro in URLs.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

private val instance by lazy {
    BUrlTrackerImpl(PersistentHttpRequest())
}

private val AUCTION_PRICE = "\\$\\{AUCTION_PRICE\\}".toRegex()

internal fun BUrlTracker(): BUrlTracker = instance

internal fun String.substituteMacroses(price: Float?): String {
    // A null price replaces every match with an empty string; 1.5f becomes "1.5".
    val priceString = price?.toString() ?: ""
    return replace(AUCTION_PRICE, priceString)
}
