/*
 * Creates publisher Banner objects and the renderer pieces they depend on. Banner wires BannerImpl
 * with two factory functions. One turns a Bid into an AggregatedBanner, using the bid's ad markup
 * and open measurement options derived from its player extension. The other adapts a
 * VastAdShowListener into an AggregatedAdShowListener. BannerAdShowListenerTracker routes banner
 * show callbacks through the same generic AdShowListener tracking wrapper.
 */
package com.moloco.sdk.internal.publisher

import android.app.Activity

import com.moloco.sdk.internal.toBannerAggregatedOptions
import com.moloco.sdk.internal.DefaultMolocoBannerAggregatedOptions
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.Player
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * Banner creator.
 */
internal fun Banner(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean,
): Banner {
    // The factories are passed as function references, so BannerImpl decides when to build
    // renderers and listeners, and other factories can be supplied in their place.
    return BannerImpl(
        activity = activity,
        appLifecycleTrackerService = appLifecycleTrackerService,
        customUserEventBuilderService = customUserEventBuilderService,
        placementName = placementName,
        verifyBannerVisible = verifyBannerVisible,
        createAggregatedBanner = ::createAggregatedBanner,
        createAggregatedAdShowListener = ::createAggregatedAdShowListener,
    )
}

/**
 * A tracker for [BannerAdShowListener]
 */
internal fun BannerAdShowListenerTracker(
    listener: BannerAdShowListener?,
    tracker: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    sdkEventsProvider: () -> SdkEvents?,
    bUrlDataProvider: () -> BUrlData?
): BannerAdShowListener {
    // The anonymous object adds the BannerAdShowListener type and delegates every AdShowListener
    // member to a tracker that uses the default URL trackers. Its body is empty, so any
    // BannerAdShowListener members beyond AdShowListener must already have default
    // implementations.
    return object : BannerAdShowListener, AdShowListener by AdShowListenerTracker(
        listener = listener,
        tracker = tracker,
        service = customUserEventBuilderService,
        sdkEventsProvider = sdkEventsProvider,
        bUrlDataProvider = bUrlDataProvider
    ) {}
}

/**
 * Returns one object that is both an AggregatedAdShowListener and a VastAdShowListener, forwarding
 * completion status, clicks and show errors unchanged to the given listener.
 */
private fun createAggregatedAdShowListener(
    basedOnThisVastAdShowListener: VastAdShowListener
) = object : AggregatedAdShowListener, VastAdShowListener {
    override fun onVastCompletionStatus(isCompleted: Boolean) {
        basedOnThisVastAdShowListener.onVastCompletionStatus(isCompleted)
    }

    override fun onClick() {
        basedOnThisVastAdShowListener.onClick()
    }

    override fun onShowError() {
        basedOnThisVastAdShowListener.onShowError()
    }
}

/**
 * The bid's adm becomes the ad template, and the player extension, when present, supplies the open
 * measurement options.
 */
internal fun createAggregatedBanner(
    activity: Activity,
    customUserEventBuilderService: CustomUserEventBuilderService,
    bid: Bid
): com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Banner<AggregatedAdShowListener> {
    return AggregatedBanner(
        activity = activity,
        customUserEventBuilderService = customUserEventBuilderService,
        adTemplate = bid.adm,
        openMeasurementOptions = generateAggregatedOptions(
            playerExt = bid.ext?.player
        )
    )
}

/**
 * Returns DefaultMolocoBannerAggregatedOptions both when there is no player extension and when
 * converting the player yields null, so the banner always gets options. For example, a bid with a
 * null ext gives a null player, which leads to the defaults.
 */
private fun generateAggregatedOptions(playerExt: Player?): AggregatedOptions {
    return if (playerExt != null) {
        playerExt.toBannerAggregatedOptions() ?: DefaultMolocoBannerAggregatedOptions()
    } else {
        DefaultMolocoBannerAggregatedOptions()
    }
}
