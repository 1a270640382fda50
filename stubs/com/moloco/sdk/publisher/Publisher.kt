// Stand-in for the Moloco SDK's public ad API (the SDK is not served): the ad and listener types
// the SDK pieces implement and call. Like the other ad stand-ins, ads built on it load no ad.
package com.moloco.sdk.publisher

import android.content.Context
import android.widget.FrameLayout
import kotlinx.coroutines.flow.StateFlow

enum class AdFormatType { BANNER, INTERSTITIAL, REWARDED, NATIVE }

/** A shown or loaded ad; [isReward] when the user earned its reward. */
data class MolocoAd(val adUnitId: String, val isReward: Boolean = false)

/** Why an ad could not be loaded or shown. */
data class MolocoAdError(val adUnitId: String, val description: String)

fun createAdInfo(adUnitId: String, isReward: Boolean = false) = MolocoAd(adUnitId, isReward)

/** Loads an ad for an ad unit. */
interface AdLoad {
    fun load(adUnitId: String, listener: Listener?)

    interface Listener {
        fun onAdLoadSuccess(ad: MolocoAd)

        fun onAdLoadFailed(error: MolocoAdError)
    }
}

interface AdShowListener {
    fun onAdShowSuccess(ad: MolocoAd)

    fun onAdShowFailed(error: MolocoAdError)

    fun onAdHidden(ad: MolocoAd)

    fun onAdClicked(ad: MolocoAd)
}

interface BannerAdShowListener : AdShowListener

interface InterstitialAdShowListener : AdShowListener

interface RewardedInterstitialAdShowListener : AdShowListener {
    fun onRewardedVideoStarted(ad: MolocoAd)

    fun onRewardedVideoCompleted(ad: MolocoAd)

    fun onUserRewarded(ad: MolocoAd)
}

/** An ad that covers the screen when shown. */
interface FullscreenAd<L : AdShowListener> : AdLoad {
    fun isLoaded(): Boolean

    fun show(listener: L?)

    fun destroy()
}

interface InterstitialAd : FullscreenAd<InterstitialAdShowListener>

interface RewardedInterstitialAd : FullscreenAd<RewardedInterstitialAdShowListener>

/** A banner ad view. */
abstract class Banner(context: Context) : FrameLayout(context), AdLoad {
    abstract var adShowListener: BannerAdShowListener?
    abstract val isLoaded: Boolean

    /** Whether the banner is on screen. */
    abstract val isViewShown: StateFlow<Boolean>

    abstract fun destroy()
}

/** What a native ad's bid request asks for. */
object NativeAdOrtbRequestRequirements {
    class Requirements
}

/** A banner that shows a native ad. */
abstract class NativeBanner(context: Context) : Banner(context) {
    abstract val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements
}

/** A native ad whose assets a mediation adapter shows. */
interface NativeAdForMediation : AdLoad {
    val isLoaded: Boolean

    fun destroy()
}
