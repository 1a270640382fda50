/*
 * Factory functions that assemble the rewarded interstitial pipeline. RewardedInterstitialAd
 * builds a FullscreenAd of format REWARDED with a fresh PersistentHttpRequest and options that
 * enable the custom end card. It then wraps that ad in RewardedInterstitialAdImpl. The tracker
 * factory pairs a listener with new URL trackers, and the extension wraps a listener in
 * RewardedListener.
 */
package com.moloco.sdk.internal.publisher

import android.app.Activity

import com.moloco.sdk.internal.BUrlTracker
import com.moloco.sdk.internal.DefaultMolocoFullscreenAdAggregatedOptions
import com.moloco.sdk.internal.SdkEventUrlTracker
import com.moloco.sdk.internal.toFullscreenAggregatedOptions
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest

/**
 * Creates a RewardedInterstitialAd.
 *
 * @param activity the current activity.
 * @param appLifecycleTrackerService the application lifecycle tracker service.
 */
internal fun RewardedInterstitialAd(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    adDataHolder: FullscreenAdDataHolder<RewardedInterstitialAdShowListener> = FullscreenAdDataHolder(),
): RewardedInterstitialAd {
    // adDataHolder defaults to a new empty holder, so each ad gets its own state unless the caller
    // passes one in. getAggregatedOptions converts a non-null input with
    // toFullscreenAggregatedOptions and falls back to the defaults on null. Both paths set
    // showCustomEndCard to true.
    return RewardedInterstitialAdImpl(
        FullscreenAd(
            activity,
            AdFormatType.REWARDED,
            customUserEventBuilderService,
            placementName,
            persistentHttpRequest = PersistentHttpRequest(),
            getAggregatedOptions = {
                it?.toFullscreenAggregatedOptions(showCustomEndCard = true)
                    ?: DefaultMolocoFullscreenAdAggregatedOptions(showCustomEndCard = true)
            },
            adDataHolder = adDataHolder,
        ),
        appLifecycleTrackerService,
        customUserEventBuilderService,
        placementName,
    )
}

/**
 * Each call creates new SdkEventUrlTracker and BUrlTracker instances, so trackers are not shared
 * between shows. The providers are passed on as lambdas and are not invoked here.
 */
internal fun RewardedInterstitialAdShowListenerTracker(
    listener: RewardedInterstitialAdShowListener?,
    tracker: AnalyticsApplicationLifecycleTracker,
    service: CustomUserEventBuilderService,
    sdkEventsProvider: () -> SdkEvents?,
    bUrlDataProvider: () -> BUrlData?,
): RewardedInterstitialAdShowListener {
    return RewardedInterstitialAdShowListenerTrackerImpl(
        listener,
        tracker,
        service,
        sdkEventsProvider,
        bUrlDataProvider,
        SdkEventUrlTracker(),
        BUrlTracker(),
    )
}

/**
 * isVast decides whether RewardedListener reports a video start after show success. The receiver
 * becomes the listener it forwards every callback to.
 */
internal fun RewardedInterstitialAdShowListener.createRewardedListenerFromInterstitialListener(
    isVast: Boolean,
): RewardedListener {
    return RewardedListener(this, isVast)
}
