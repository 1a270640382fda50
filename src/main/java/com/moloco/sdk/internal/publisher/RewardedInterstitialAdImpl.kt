/*
 * Exposes an internal FullscreenAd as the public RewardedInterstitialAd, and destroy, isLoaded and
 * load pass straight through. Show builds a chain: a tracking listener wraps the publisher's
 * listener, and a RewardedListener wraps that tracker to add reward and video-start callbacks. The
 * ad's vast completion signal is routed into onRewardedVideoCompleted on the outer wrapper. The ad
 * info for that call is built from placementName.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.publisher.createAdInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.CreativeType
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class RewardedInterstitialAdImpl(
    private val fullscreenAd: FullscreenAd<RewardedInterstitialAdShowListener>,
    private val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val placementName: String,
) : RewardedInterstitialAd,
    com.moloco.sdk.publisher.FullscreenAd<RewardedInterstitialAdShowListener> {

    override fun destroy() {
        fullscreenAd.destroy()
    }

    override fun isLoaded(): Boolean {
        return fullscreenAd.isLoaded()
    }

    override fun load(adUnitId: String, listener: AdLoad.Listener?) {
        fullscreenAd.load(adUnitId, listener)
    }

    /**
     * isVast is fixed from creativeType as read when show is called, so a later change to
     * creativeType does not affect this wrapper. Any type other than VAST gives false.
     */
    override fun show(listener: RewardedInterstitialAdShowListener?) {
        // Chain the listener functions to the original listener provided by publisher
        val wrappedListener = RewardedInterstitialAdShowListenerTracker(
            listener,
            appLifecycleTrackerService,
            customUserEventBuilderService,
            sdkEventsProvider = { fullscreenAd.sdkEvents },
            bUrlDataProvider = { fullscreenAd.bUrlData },
        ).createRewardedListenerFromInterstitialListener(isVast = fullscreenAd.creativeType == CreativeType.VAST)
        // Forward vast completion to onRewardedVideoCompleted.
        fullscreenAd.vastCompletionStatusListener = {
            wrappedListener.onRewardedVideoCompleted(createAdInfo(placementName))
        }

        // The completion listener is assigned before show, so completion reported during this show
        // goes to the new wrapper. Each show call assigns a new listener over the previous one.
        fullscreenAd.show(wrappedListener)
    }
}
