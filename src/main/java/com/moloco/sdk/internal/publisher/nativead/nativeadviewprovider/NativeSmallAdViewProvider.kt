/*
 * Builds a small native ad view with no video. The title, icon and call-to-action are required,
 * and a missing one makes createNativeAdView return null, while the sponsored text and rating may
 * be null. All click handlers are prepared up front and passed to the NativeSmall Compose template
 * through NativeAdComposeViewWrapper, and the provider keeps no state between calls.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeSmall
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeTemplateBaseData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class NativeSmallAdViewProvider : NativeAdViewProvider {
    override fun createNativeAdView(
        activity: Activity,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: PreparedNativeAssets,
        onAssetClick: (Int?) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyButtonRequired: Boolean,
        onPrivacyClick: () -> Unit,
        onError: (Int?) -> Unit
    ): View? {
        // Each required asset short-circuits to null, so an incomplete ad produces no view.
        val title = provideTitle(assets, onAssetClick) ?: return null
        val icon = provideIcon(assets, onAssetClick) ?: return null
        val cta = provideCTAText(assets, onAssetClick) ?: return null
        val sponsored = provideSponsored(assets, onAssetClick)
        val rating = provideRating(assets, onAssetClick)
        // Null unless privacyButtonRequired is true.
        val privacyOnClick = createPrivacyOnClick(
            isVisible = privacyButtonRequired,
            onPrivacyClick
        )
        // Container clicks report a null asset id, which sets them apart from clicks on single
        // assets.
        val mainLinkOnClick = createContainerOnClick(onAssetClick)

        return NativeAdComposeViewWrapper(
            context = activity
        ) { modifier ->
            NativeSmall(
                modifier = modifier,
                data = NativeTemplateBaseData(
                    title = title,
                    sponsored = sponsored,
                    icon = icon,
                    rating = rating,
                    ctaData = cta,
                    privacyIconData = privacyOnClick,
                    containerData = mainLinkOnClick
                )
            )
        }
    }

    override fun destroy() = Unit // nothing to destroy
}
