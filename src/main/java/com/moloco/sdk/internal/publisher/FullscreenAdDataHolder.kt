package com.moloco.sdk.internal.publisher

import androidx.annotation.VisibleForTesting

import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedOptions

import kotlinx.coroutines.Job

/**
 * Data holder for full screen ad to use for interstitial / rewarded ad under publisher.
 * This class does not provide thread safety: concurrent access requires manual synchronization.
 *
 * @property [ad] full screen ad.
 * @property [sdkEvents] sdk events.
 * @property [bUrlData] b url data.
 * @property [adDisplayStateJob] job for ad display state.
 * @property [adShowListener] ad show listener.
 */
@VisibleForTesting
internal class FullscreenAdDataHolder<T : AdShowListener>(
    var ad: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.FullscreenAd<AggregatedAdShowListener, AggregatedOptions>? = null,
    var sdkEvents: SdkEvents? = null,
    var bUrlData: BUrlData? = null,
    var adDisplayStateJob: Job? = null,
    var adShowListener: T? = null,
)
