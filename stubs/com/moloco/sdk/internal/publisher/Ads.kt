// Stand-in for the Moloco SDK's ad implementations (the SDK is not served). Like the other ad
// stand-ins they load no ad: load() reports a failure, isLoaded stays false, and show() reports a
// show failure. The listener trackers hand every callback on to the publisher's listener.
package com.moloco.sdk.internal.publisher

import android.app.Activity
import com.moloco.sdk.internal.BUrlTracker
import com.moloco.sdk.internal.SdkEventUrlTracker
import com.moloco.sdk.internal.ortb.model.Bid
import com.moloco.sdk.internal.ortb.model.Player
import com.moloco.sdk.internal.ortb.model.SdkEvents
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdFormatType
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.AdShowListener
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.InterstitialAdShowListener
import com.moloco.sdk.publisher.MolocoAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.RewardedInterstitialAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.CreativeType
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.VastAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

private const val NO_AD = "no ad"

/** The billing URL of a won ad and its price. */
class BUrlData(val url: String, val price: Float?)

/** What a banner keeps of a won ad: its markup and price. */
class CachedAdParams(val adm: String, val price: Float?)

internal class FullscreenAd<L : AdShowListener>(
    private val activity: Activity,
    private val adFormatType: AdFormatType,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val placementName: String,
    private val persistentHttpRequest: HttpRequestClient,
    private val getAggregatedOptions: (Player?) -> AggregatedOptions,
    private val adDataHolder: FullscreenAdDataHolder<L>,
) {
    val sdkEvents: SdkEvents? get() = adDataHolder.sdkEvents
    val bUrlData: BUrlData? get() = adDataHolder.bUrlData
    val creativeType: CreativeType? = null
    var vastCompletionStatusListener: (() -> Unit)? = null

    /**
     * isLoaded always returns false and load always reports a failure here, so a show never
     * follows a load, while the SDK's fullscreen ad reports success once an ad has loaded and then
     * answers true.
     */
    fun isLoaded() = false

    fun load(adUnitId: String, listener: AdLoad.Listener?) {
        listener?.onAdLoadFailed(MolocoAdError(adUnitId, NO_AD))
    }

    /**
     * show only keeps the listener and at once reports a show failure for the placement. The SDK's
     * ad shows its loaded ad and reports a show success.
     */
    fun show(listener: L?) {
        adDataHolder.adShowListener = listener
        listener?.onAdShowFailed(MolocoAdError(placementName, NO_AD))
    }

    fun destroy() {
        adDataHolder.adShowListener = null
    }
}

internal class BannerImpl<L : VastAdShowListener>(
    activity: Activity,
    private val appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
    private val placementName: String,
    private val verifyBannerVisible: Boolean,
    private val createShowFunction: (Activity, CustomUserEventBuilderService, CachedAdParams) -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Banner<L>,
    private val createAdShowListener: (VastAdShowListener) -> L,
) : Banner(activity) {
    override var adShowListener: BannerAdShowListener? = null
    /**
     * isLoaded stays false and load always reports a failure, so createShowFunction and
     * createAdShowListener are never called here. The SDK's banner renders the won ad once it
     * loads.
     */
    override val isLoaded = false
    override val isViewShown: StateFlow<Boolean> = MutableStateFlow(false)

    override fun load(adUnitId: String, listener: AdLoad.Listener?) {
        listener?.onAdLoadFailed(MolocoAdError(adUnitId, NO_AD))
    }

    override fun destroy() {
        adShowListener = null
    }
}

/** A banner whose renderer banner is built from the won bid. */
internal fun <L : VastAdShowListener> BannerImpl(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible: Boolean,
    createAggregatedBanner: (Activity, CustomUserEventBuilderService, Bid) -> com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.Banner<L>,
    createAggregatedAdShowListener: (VastAdShowListener) -> L,
) = BannerImpl(
    activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible,
    createShowFunction = { a, s, params -> createAggregatedBanner(a, s, Bid(params.adm, params.price)) },
    createAdShowListener = createAggregatedAdShowListener,
)

/** Builds an interstitial ad for [placementName]. */
internal fun InterstitialAd(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
): InterstitialAd = InterstitialAdImpl(
    FullscreenAd(
        activity,
        AdFormatType.INTERSTITIAL,
        customUserEventBuilderService,
        placementName,
        com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest(),
        { AggregatedOptions() },
        FullscreenAdDataHolder(),
    ),
    appLifecycleTrackerService,
    customUserEventBuilderService,
)

private object NoShowListener : RewardedInterstitialAdShowListener, InterstitialAdShowListener, BannerAdShowListener {
    override fun onAdShowSuccess(ad: MolocoAd) = Unit

    override fun onAdShowFailed(error: MolocoAdError) = Unit

    override fun onAdHidden(ad: MolocoAd) = Unit

    override fun onAdClicked(ad: MolocoAd) = Unit

    override fun onRewardedVideoStarted(ad: MolocoAd) = Unit

    override fun onRewardedVideoCompleted(ad: MolocoAd) = Unit

    override fun onUserRewarded(ad: MolocoAd) = Unit
}

internal class AdLoadListenerTrackerImpl(
    listener: AdLoad.Listener?,
    private val sdkEventsProvider: () -> SdkEvents?,
    private val sdkEventUrlTracker: SdkEventUrlTracker,
) : AdLoad.Listener by (listener ?: object : AdLoad.Listener {
    override fun onAdLoadSuccess(ad: MolocoAd) = Unit

    override fun onAdLoadFailed(error: MolocoAdError) = Unit
})

internal class AdShowListenerTrackerImpl(
    listener: AdShowListener?,
    private val tracker: AnalyticsApplicationLifecycleTracker,
    private val service: CustomUserEventBuilderService,
    private val sdkEventsProvider: () -> SdkEvents?,
    private val bUrlDataProvider: () -> BUrlData?,
    private val sdkEventUrlTracker: SdkEventUrlTracker,
    private val bUrlTracker: BUrlTracker,
) : AdShowListener by (listener ?: NoShowListener)

internal class RewardedInterstitialAdShowListenerTrackerImpl(
    listener: RewardedInterstitialAdShowListener?,
    private val tracker: AnalyticsApplicationLifecycleTracker,
    private val service: CustomUserEventBuilderService,
    private val sdkEventsProvider: () -> SdkEvents?,
    private val bUrlDataProvider: () -> BUrlData?,
    private val sdkEventUrlTracker: SdkEventUrlTracker,
    private val bUrlTracker: BUrlTracker,
) : RewardedInterstitialAdShowListener by (listener ?: NoShowListener)

internal fun InterstitialAdShowListenerTracker(
    listener: InterstitialAdShowListener?,
    tracker: AnalyticsApplicationLifecycleTracker,
    service: CustomUserEventBuilderService,
    sdkEventsProvider: () -> SdkEvents?,
    bUrlDataProvider: () -> BUrlData?,
): InterstitialAdShowListener = object : InterstitialAdShowListener, AdShowListener by AdShowListenerTrackerImpl(
    listener, tracker, service, sdkEventsProvider, bUrlDataProvider, SdkEventUrlTracker(), com.moloco.sdk.internal.BUrlTracker(),
) {}
