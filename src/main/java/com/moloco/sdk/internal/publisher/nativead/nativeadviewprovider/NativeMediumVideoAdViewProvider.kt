/*
 * Builds a medium native ad view that plays a VAST video next to a title, icon, call-to-action and
 * optional sponsored and rating fields, rendered by the NativeMediumVideo Compose template inside
 * NativeAdComposeViewWrapper. createNativeAdView first reads the required assets and returns null
 * if any is missing. It then releases any earlier controller and scope through destroy, creates a
 * fresh MainScope and AdController, and forwards the controller's events to the caller's
 * callbacks. At most one controller and one scope are held at a time, and createNativeAdView and
 * destroy share them.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.app.Activity
import android.view.View
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideo
import com.moloco.sdk.internal.publisher.nativead.ui.templates.NativeMediumVideoData
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdControllerEvent
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

internal class NativeMediumVideoAdViewProvider(
    private val externalLinkHandler: ExternalLinkHandler
) : NativeAdViewProvider {
    /**
     * Created in each successful createNativeAdView call and cancelled in destroy; the collection
     * of controller events runs in it.
     */
    private var scope: CoroutineScope? = null
    /**
     * Also handed to the template as its adExpandController; null before a view is created and
     * after destroy.
     */
    private var vastAdController: AdController? = null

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
        val title = provideTitle(assets, onAssetClick) ?: return null
        val icon = provideIcon(assets, onAssetClick) ?: return null
        val cta = provideCTAText(assets, onAssetClick) ?: return null
        // Key of the video in assets.videos; the same value is passed to onError, so the caller
        // can tell which asset failed.
        val videoAssetId = 3
        val videoAsset = assets.videos[videoAssetId] ?: return null
        // Runs only after every required asset is found, so a call that returns null leaves the
        // previous view's controller and scope running, while a successful call tears them down
        // before replacing them.
        destroy()

        val scope = MainScope()
        this.scope = scope

        val vastAdController = AdController(
            vastAd = videoAsset.vastAd,
            externalLinkHandler = externalLinkHandler,
            context = activity,
            customUserEventBuilderService = customUserEventBuilderService,
            true,
            false,
            0,
            false,
            false,
            0
        )
        this.vastAdController = vastAdController

        // Complete reports true and Skip reports false to onVastCompletionStatus, and other events
        // are ignored; collection stops when destroy cancels the scope.
        vastAdController.event
            .onEach { event ->
                when (event) {
                    AdControllerEvent.Complete -> onVastCompletionStatus(true)
                    AdControllerEvent.Skip -> onVastCompletionStatus(false)
                    AdControllerEvent.Error -> onError(videoAssetId)
                    else -> Unit
                }
            }.launchIn(scope)

        vastAdController.show()
        return NativeAdComposeViewWrapper(
            context = activity
        ) { modifier ->
            NativeMediumVideo(
                modifier = modifier,
                data = NativeMediumVideoData(
                    video = NativeMediumVideoData.Video(
                        adExpandController = vastAdController,
                        onClick = videoAsset.createOnClick(onAssetClick)
                    ),
                    title = title,
                    sponsored = provideSponsored(assets, onAssetClick),
                    icon = icon,
                    rating = provideRating(assets, onAssetClick),
                    ctaData = cta,
                    privacyIconData = createPrivacyOnClick(
                        isVisible = privacyButtonRequired,
                        onPrivacyClick
                    ),
                    containerData = createContainerOnClick(onAssetClick)
                )
            )
        }
    }

    /**
     * Nulling both fields after cleanup makes a repeated call do nothing.
     */
    override fun destroy() {
        vastAdController?.destroy()
        vastAdController = null
        scope?.cancel()
        scope = null
    }
}
