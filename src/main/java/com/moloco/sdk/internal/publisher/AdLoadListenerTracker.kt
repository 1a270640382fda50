/*
 * Builds an AdLoad.Listener wrapper by passing the optional publisher listener and a lazy
 * SdkEvents provider to AdLoadListenerTrackerImpl.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.SdkEventUrlTracker
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdLoad

/**
 * A tracker for AdLoad.Listener
 */
internal fun AdLoadListenerTracker(
    listener: AdLoad.Listener?,
    sdkEventsProvider: () -> SdkEvents?
): AdLoad.Listener {
    // Each call creates its own SdkEventUrlTracker, and callers cannot supply a different one
    // through this function.
    return AdLoadListenerTrackerImpl(
        listener = listener, sdkEventsProvider = sdkEventsProvider, SdkEventUrlTracker()
    )
}
