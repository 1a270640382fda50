package com.brivirel.ads

import com.applovin.mediation.ads.MaxAdView
import com.applovin.mediation.ads.MaxAppOpenAd
import com.applovin.mediation.ads.MaxInterstitialAd
import com.applovin.mediation.ads.MaxRewardedAd
import com.applovin.mediation.nativeAds.MaxNativeAdLoader
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.sdk.AppLovinSdk
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowViewGroup

/*
 * Test shadows of the AppLovin SDK's ad objects. Offline and without an SDK key the real SDK
 * never answers a load, so these record the requests that the project's classes make, and a test
 * marks an ad ready and calls the project's listeners as the SDK would. Tests that use them run
 * with @Config(shadows = [...], instrumentedPackages = ["com.applovin.mediation"]).
 */

@Implements(value = MaxInterstitialAd::class, isInAndroidSdk = false)
class ShadowMaxInterstitialAd {
    @RealObject lateinit var real: MaxInterstitialAd
    var ready = false
    var shows = 0
    var destroyed = false

    @Implementation fun loadAd() { loads.add(real) }
    @Implementation fun isReady() = ready && !destroyed
    @Implementation fun showAd() { shows++ }
    @Implementation fun destroy() { destroyed = true }

    companion object {
        val loads = mutableListOf<MaxInterstitialAd>()
    }
}

@Implements(value = MaxAdView::class, isInAndroidSdk = false)
class ShadowMaxAdView : ShadowViewGroup() {
    var loads = 0
    var refreshing = true
    var destroyed = false

    @Implementation fun loadAd() { loads++ }
    @Implementation fun startAutoRefresh() { refreshing = true }
    @Implementation fun stopAutoRefresh() { refreshing = false }
    @Implementation fun destroy() { destroyed = true }
}

@Implements(value = MaxRewardedAd::class, isInAndroidSdk = false)
class ShadowMaxRewardedAd {
    @Implementation fun loadAd() { loads++ }

    companion object {
        var loads = 0
    }
}

@Implements(value = MaxAppOpenAd::class, isInAndroidSdk = false)
class ShadowMaxAppOpenAd {
    @Implementation fun loadAd() { loads++ }

    companion object {
        var loads = 0
    }
}

@Implements(value = MaxNativeAdLoader::class, isInAndroidSdk = false)
class ShadowMaxNativeAdLoader {
    @Implementation fun loadAd(view: MaxNativeAdView?) { loads++ }

    companion object {
        var loads = 0
    }
}

/**
 * The SDK is one object per sandbox that finishes its offline initialization on its own some
 * seconds after it is first made, and from then on answers initializeSdk at once: this keeps the
 * listeners instead, and a test answers them when it means the SDK to be ready.
 */
@Implements(value = AppLovinSdk::class, isInAndroidSdk = false)
class ShadowAppLovinSdk {
    @Implementation fun initializeSdk(listener: AppLovinSdk.SdkInitializationListener?) { listeners.add(listener!!) }

    companion object {
        val listeners = mutableListOf<AppLovinSdk.SdkInitializationListener>()
    }
}
