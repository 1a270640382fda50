/*
 * Helpers shared by the native ad view providers that turn PreparedNativeAssets into template data
 * and click callbacks. Each provide function looks up an asset by a fixed key in titles, data or
 * images, returns null when that key is absent, and wraps the value with a handler that reports
 * the asset's id to the caller. The create helpers decide whether a handler exists at all: for an
 * asset, by whether it carries a link; for the privacy icon, by visibility; and for the container,
 * always.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeTemplateBaseData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAsset
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets

/**
 * Always returns a handler, despite the nullable return type.
 */
internal fun createContainerOnClick(
    onAssetIdClick: (Int?) -> Unit
): (() -> Unit)? = { onAssetIdClick(null) }

internal fun PreparedNativeAsset.createOnClick(
    onAssetIdClick: (Int?) -> Unit
): (() -> Unit)? =
    if (link != null) {
        { onAssetIdClick(id) }
    } else {
        // An asset without a link gets no click handler.
        null
    }

internal fun createPrivacyOnClick(
    isVisible: Boolean,
    onPrivacyIconClicked: () -> Unit
): (() -> Unit)? = if (isVisible) onPrivacyIconClicked else null

internal fun provideCTAText(
    adAsset: PreparedNativeAssets,
    onAssetIdClick: (Int?) -> Unit
): NativeTemplateBaseData.CTA? {
    // The CTA is always clickable and reports its own id, whether or not the asset has a link.
    val cta = adAsset.data[8] ?: return null
    return NativeTemplateBaseData.CTA(
        value = cta.value,
        onClick = {
            onAssetIdClick(cta.id)
        }
    )
}

internal fun provideRating(
    adAsset: PreparedNativeAssets,
    onAssetClicked: (Int?) -> Unit
): NativeTemplateBaseData.Rating? {
    val rating = adAsset.data[7] ?: return null
    // A value that is not a whole number falls back to 5: "4" gives 4, while "4.5" gives 5.
    return NativeTemplateBaseData.Rating(
        value = rating.value.toIntOrNull() ?: 5,
        maxValue = 5,
        onClick = rating.createOnClick(onAssetClicked)
    )
}

internal fun provideSponsored(
    adAsset: PreparedNativeAssets,
    onAssetClicked: (Int?) -> Unit
): NativeTemplateBaseData.TextField? {
    val sponsoredBy = adAsset.data[5] ?: return null
    return NativeTemplateBaseData.TextField(
        value = sponsoredBy.value,
        onClick = sponsoredBy.createOnClick(onAssetClicked)
    )
}

internal fun provideIcon(
    adAsset: PreparedNativeAssets,
    onAssetClicked: (Int?) -> Unit
): NativeTemplateBaseData.Image? {
    val icon = adAsset.images[0] ?: return null
    return NativeTemplateBaseData.Image(
        uri = icon.precachedAssetUri,
        onClick = icon.createOnClick(onAssetClicked)
    )
}

internal fun provideTitle(
    adAsset: PreparedNativeAssets,
    onAssetClicked: (Int?) -> Unit
): NativeTemplateBaseData.TextField? {
    val title = adAsset.titles[4] ?: return null
    return NativeTemplateBaseData.TextField(
        value = title.text,
        onClick = title.createOnClick(
            onAssetIdClick = onAssetClicked
        )
    )
}

internal fun provideDescription(
    adAsset: PreparedNativeAssets,
    onAssetClicked: (Int?) -> Unit
): NativeTemplateBaseData.TextField? {
    val description = adAsset.titles[6] ?: return null
    return NativeTemplateBaseData.TextField(
        value = description.text,
        onClick = description.createOnClick(
            onAssetIdClick = onAssetClicked
        )
    )
}
