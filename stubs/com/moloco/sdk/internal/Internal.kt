// Stand-in for Moloco SDK internals that the SDK pieces call (the SDK is not served): the ad
// factory contract, default display options, the logger, the result type, the event and b-url
// trackers, and the dispatcher provider.
package com.moloco.sdk.internal

import android.app.Activity
import android.util.Log
import com.moloco.sdk.internal.ortb.model.Player
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.AggregatedOptions
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.HttpRequestClient
import org.koin.android.ext.koin.androidContext
import org.koin.core.scope.Scope

/** Builds the ads of the placements the SDK was set up with; null for other placements. */
interface AdFactory {
    fun createBanner(activity: Activity, appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker, placementName: String): Banner?

    fun createBannerTablet(activity: Activity, appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker, placementName: String): Banner?

    fun createInterstitial(activity: Activity, appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker, placementName: String): InterstitialAd?

    fun createMREC(activity: Activity, appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker, placementName: String): Banner?

    fun createNativeAdForMediation(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        audioService: AudioService,
        placementName: String,
    ): NativeAdForMediation?

    fun createNativeBanner(activity: Activity, appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker, placementName: String): NativeBanner?

    fun createRewardedInterstitial(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        placementName: String,
    ): RewardedInterstitialAd?
}

fun DefaultMolocoBannerAggregatedOptions() = AggregatedOptions()

fun DefaultMolocoFullscreenAdAggregatedOptions(showCustomEndCard: Boolean) = AggregatedOptions(showCustomEndCard)

internal fun Player.toBannerAggregatedOptions(): AggregatedOptions? = AggregatedOptions()

internal fun Player.toFullscreenAggregatedOptions(showCustomEndCard: Boolean): AggregatedOptions? = AggregatedOptions(showCustomEndCard)

object MolocoLogger {
    fun error(tag: String = "Moloco", message: String, error: Throwable? = null) {
        Log.e(tag, message, error)
    }
}

/** A value or the reason there is none. */
sealed class Result<out V, out E> {
    data class Success<out V>(val value: V) : Result<V, Nothing>()

    data class Failure<out E>(val reason: E) : Result<Nothing, E>()
}

/** Reports an ad's SDK events to their URLs. */
interface SdkEventUrlTracker

fun SdkEventUrlTracker(): SdkEventUrlTracker = object : SdkEventUrlTracker {}

/** Reports a won ad's billing URL with its price. */
interface BUrlTracker {
    operator fun invoke(url: String, price: Float?)
}

/** Sends the billing URL, its price macro filled in, through [client]. */
class BUrlTrackerImpl(private val client: HttpRequestClient) : BUrlTracker {
    override fun invoke(url: String, price: Float?) = client.send(url.substituteMacroses(price))
}

/** The app's package name. */
fun Scope.applicationPackageName(): String = androidContext().packageName

internal fun DispatcherProvider(): DispatcherProvider = DispatcherProviderImpl()
