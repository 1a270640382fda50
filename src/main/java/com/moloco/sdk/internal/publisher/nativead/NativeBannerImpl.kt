/*
 * A native banner view that hands all loading, showing and listener handling to an inner
 * BannerImpl, which it adds as a full-size child. The inner banner gets a factory that builds a
 * renderer NativeBanner from the cached ad markup, replacing auction price macros in the ad's text
 * with the cached price. It also gets a function that turns VAST show listeners into native ones.
 * destroy() tears the inner banner down before removing it from the view tree.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.annotation.SuppressLint
import android.app.Activity

import com.moloco.sdk.internal.publisher.BannerImpl
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.publisher.AdLoad
import com.moloco.sdk.publisher.BannerAdShowListener
import com.moloco.sdk.publisher.NativeAdOrtbRequestRequirements
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdShowListener
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeAdViewProvider
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.ExternalLinkHandler
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

import kotlinx.coroutines.flow.StateFlow

@SuppressLint("ViewConstructor")
internal class NativeBannerImpl(
    activity: Activity,
    appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
    customUserEventBuilderService: CustomUserEventBuilderService,
    placementName: String,
    verifyBannerVisible:Boolean,
    nativeParams: NativeParams
) : NativeBanner(activity) {

    /**
     * The price is read once per created renderer, so every text substitution for that ad uses the
     * same value, which may be null. If substitution throws, substituteAuctionPrice logs the error
     * and returns the text unchanged.
     */
    private val bannerImpl: BannerImpl<NativeAdShowListener> = BannerImpl(
        activity = activity,
        appLifecycleTrackerService = appLifecycleTrackerService,
        customUserEventBuilderService = customUserEventBuilderService,
        placementName = placementName,
        verifyBannerVisible = verifyBannerVisible,
        createShowFunction = { localActivity, localCustomUserEventBuilderService, cachedAdParams ->
            val price: Float? = cachedAdParams.price
            com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.NativeBanner(
                activity = localActivity,
                customUserEventBuilderService = localCustomUserEventBuilderService,
                adMarkup = cachedAdParams.adm,
                nativeAdViewProvider = nativeParams.nativeAdViewProvider,
                externalLinkHandler = nativeParams.externalLinkHandler,
                substPriceMacro = { text -> text.substituteAuctionPrice(price) }
            )
        },
        createAdShowListener = ::createNativeBannerAdShowListener
    )

    init {
        // Without this child the inner banner would not be in the view hierarchy, so nothing it
        // renders could appear.
        addView(bannerImpl, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }

    /**
     * Nothing is stored here; both get and set go straight to the inner banner.
     */
    override var adShowListener: BannerAdShowListener?
        get() = bannerImpl.adShowListener
        set(value) { bannerImpl.adShowListener = value }

    /**
     * This value is fixed at construction from NativeParams.
     */
    override val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements =
        nativeParams.nativeAdOrtbRequestRequirements

    override fun load(adId: String, adLoadListener: AdLoad.Listener?) =
        bannerImpl.load(adId, adLoadListener)

    override val isLoaded: Boolean
        get() = bannerImpl.isLoaded

    override val isViewShown: StateFlow<Boolean>
        get() = bannerImpl.isViewShown

    override fun destroy() {
        // The inner banner is destroyed while still attached, and only then detached.
        bannerImpl.destroy()
        removeView(bannerImpl)
    }

    /**
     * The view provider and link handler are used each time the show factory runs, while the
     * requirements are exposed as they are.
     */
    internal class NativeParams(
        val nativeAdViewProvider: NativeAdViewProvider,
        val externalLinkHandler: ExternalLinkHandler,
        val nativeAdOrtbRequestRequirements: NativeAdOrtbRequestRequirements.Requirements,
    )
}
