/*
 * Adapts an internal FullscreenAd to the public InterstitialAd interface. Destroy, isLoaded and
 * load pass straight through. Show first wraps the caller's listener in a tracking listener. That
 * wrapper gets sdkEvents and bUrlData through lambdas, not through values captured at show time,
 * so it uses whatever the ad holds when a lambda is invoked.
 */
package com.moloco.sdk.internal.publisher

import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class InterstitialAdImpl(
    private val fullscreenAd: FullscreenAd<InterstitialAdShowListener>,
    private val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
) : InterstitialAd,
    com.moloco.sdk.publisher.FullscreenAd<InterstitialAdShowListener> {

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
     * A null listener is handed to the wrapper as is, and the wrapper decides how to treat it.
     */
    override fun show(listener: InterstitialAdShowListener?) {
        // Chain the listener functions to the original listener provided by partner
        val wrappedListener = InterstitialAdShowListenerTracker(
            listener,
            appLifecycleTrackerService,
            customUserEventBuilderService,
            { fullscreenAd.sdkEvents },
            { fullscreenAd.bUrlData }
        )
        // The ad receives only the wrapper and never the caller's listener directly.
        fullscreenAd.show(wrappedListener)
    }
}
