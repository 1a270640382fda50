// Stand-in for the Moloco SDK's native ad builders (the SDK is not served). Native banners are the
// tree's NativeBannerImpl over the tree's view providers (medium image ads use the small
// template); ads for mediation, like the other ad stand-ins, load no ad.
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeMediumVideoAdViewProvider
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeSmallAdViewProvider
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

private object NoExternalLinks : ExternalLinkHandler

private fun nativeBanner(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean,
    provider: NativeAdViewProvider,
): NativeBanner = NativeBannerImpl(
    activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible,
    NativeBannerImpl.NativeParams(provider, NoExternalLinks, NativeAdOrtbRequestRequirements.Requirements()),
)

internal fun NativeBannerSmall(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean,
) = nativeBanner(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible, NativeSmallAdViewProvider())

internal fun NativeBannerMediumImage(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean,
) = nativeBanner(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible, NativeSmallAdViewProvider())

internal fun NativeBannerMediumVideo(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean,
) = nativeBanner(
    activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible,
    NativeMediumVideoAdViewProvider(NoExternalLinks),
)

/** A native ad for mediation; it loads no ad. */
private class NoNativeAdForMediation : NativeAdForMediation {
    override val isLoaded = false

    // Every mediation builder below returns this ad and ignores its arguments. Its load always
    // reports a failure, unlike the SDK's native ads for mediation, which load their assets.
    override fun load(adUnitId: String, listener: AdLoad.Listener?) {
        listener?.onAdLoadFailed(MolocoAdError(adUnitId, "no ad"))
    }

    override fun destroy() = Unit
}

internal fun NativeAdForMediationSmall(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    audioService: AudioService,
    placementName: String,
): NativeAdForMediation = NoNativeAdForMediation()

internal fun NativeAdForMediationMediumImage(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    audioService: AudioService,
    placementName: String,
): NativeAdForMediation = NoNativeAdForMediation()

internal fun NativeAdForMediationMediumVideo(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    audioService: AudioService,
    placementName: String,
): NativeAdForMediation = NoNativeAdForMediation()
