/*
 * Builds an AdShowListener wrapper by forwarding the optional publisher listener, lifecycle
 * tracker, event builder service and two lazy data providers to AdShowListenerTrackerImpl. The
 * SdkEventUrlTracker and BUrlTracker default to new instances, but callers may pass their own.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.BUrlTracker
import com.moloco.sdk.internal.SdkEventUrlTracker
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

/**
 * A tracker for AdShowListener
 */
internal fun AdShowListenerTracker(
    listener: AdShowListener?,
    tracker: AnalyticsApplicationLifecycleTracker,
    service: CustomUserEventBuilderService,
    sdkEventsProvider: () -> SdkEvents?,
    bUrlDataProvider: () -> BUrlData?,
    sdkEventUrlTracker: SdkEventUrlTracker = SdkEventUrlTracker(),
    bUrlTracker: BUrlTracker = BUrlTracker()
): AdShowListener {
    // Arguments are passed by position, so their order must match the parameter order of
    // AdShowListenerTrackerImpl's constructor.
    return AdShowListenerTrackerImpl(
        listener,
        tracker,
        service,
        sdkEventsProvider,
        bUrlDataProvider,
        sdkEventUrlTracker,
        bUrlTracker
    )
}
