// Stand-in for the Moloco SDK dev kit's ad renderers (the SDK is not served). Like the other ad
// stand-ins they show no ad: a renderer banner is an empty view, and the native ad view providers
// are only handed on.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/** Events of a shown VAST ad. */
interface VastAdShowListener {
    fun onVastCompletionStatus(isCompleted: Boolean)

    fun onClick()

    fun onShowError()
}

interface AggregatedAdShowListener : VastAdShowListener

interface NativeAdShowListener : VastAdShowListener

/** The kind of creative an ad carries. */
enum class CreativeType { VAST, MRAID, STATIC, NATIVE }

/** Display options of an ad (from the bid's player extension); [showCustomEndCard] for fullscreen ads. */
class AggregatedOptions(val showCustomEndCard: Boolean = false)

/** A renderer's banner view. */
open class Banner<L : VastAdShowListener>(context: Context) : FrameLayout(context)

/** A renderer's fullscreen ad. */
interface FullscreenAd<L : VastAdShowListener, O>

/** Renders a creative of an ad template; shows nothing here. */
fun AggregatedBanner(
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adTemplate: String,
    openMeasurementOptions: AggregatedOptions,
): Banner<AggregatedAdShowListener> = Banner(activity)

/** Renders a native ad's markup through [nativeAdViewProvider]; shows nothing here. */
fun NativeBanner(
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    adMarkup: String,
    nativeAdViewProvider: NativeAdViewProvider,
    externalLinkHandler: ExternalLinkHandler,
    substPriceMacro: (String) -> String,
): Banner<NativeAdShowListener> = Banner(activity)

/** Builds the view of a native ad from its assets. */
interface NativeAdViewProvider {
    fun createNativeAdView(
        activity: Activity,
        customUserEventBuilderService: CustomUserEventBuilderService,
        assets: PreparedNativeAssets,
        onAssetClick: (Int?) -> Unit,
        onVastCompletionStatus: (Boolean) -> Unit,
        privacyButtonRequired: Boolean,
        onPrivacyClick: () -> Unit,
        onError: (Int?) -> Unit,
    ): View?

    fun destroy()
}
