@file:JvmName("NativeBannerImplKt")

package com.moloco.sdk.internal.publisher.nativead

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.substituteMacroses
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener

// Wraps a VAST show listener so it can be used where a native ad show listener is expected.
internal fun createNativeBannerAdShowListener(
    basedOnThisVastAdShowListener: VastAdShowListener,
): NativeAdShowListener = object : NativeAdShowListener, VastAdShowListener by basedOnThisVastAdShowListener {}

fun String.substituteAuctionPrice(price: Float?): String {
    // Starts as the original text, so if substitution fails the input is returned unchanged.
    var substituteOfThisText = this
    try {
        substituteOfThisText = substituteMacroses(price)
    } catch (error: Exception) {
        // Any exception is logged and swallowed, so callers never see a throw from here.
        MolocoLogger.error(message = "String.substituteAuctionPrice() error", error = error)
    }
    return substituteOfThisText
}
