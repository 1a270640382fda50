/*
 * Builds publisher ad objects for banners, MRECs, interstitials, rewarded and native ads from the
 * SDK init response. A placement gets an ad only if the response lists it under the matching
 * inventory type, or if it is the built-in test placement. Every factory method first asks
 * canCreateAd, which reads the lazily filled placements map, and returns null on a miss. The
 * native factories then pick a small, image or video class from placementNativeTypeMap. Banner and
 * native banner classes also receive the verifyBannerVisible flag read from the response.
 */
package com.moloco.sdk.internal

import android.app.Activity

import com.moloco.sdk.Init
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.InventoryType
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.Native
import com.moloco.sdk.internal.publisher.Banner
import com.moloco.sdk.internal.publisher.InterstitialAd
import com.moloco.sdk.internal.publisher.RewardedInterstitialAd
import com.moloco.sdk.internal.publisher.nativead.NativeAdForMediationMediumImage
import com.moloco.sdk.internal.publisher.nativead.NativeAdForMediationMediumVideo
import com.moloco.sdk.internal.publisher.nativead.NativeAdForMediationSmall
import com.moloco.sdk.internal.publisher.nativead.NativeBannerMediumImage
import com.moloco.sdk.internal.publisher.nativead.NativeBannerMediumVideo
import com.moloco.sdk.internal.publisher.nativead.NativeBannerSmall
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.publisher.Banner
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.NativeAdForMediation
import com.moloco.sdk.publisher.NativeBanner
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

internal class AdFactoryImpl(
    private val initResponse: Init.SDKInitResponse,
    private val customUserEventBuilderService: CustomUserEventBuilderService,
) : AdFactory {
    /**
     * Read from initResponse once, on first use, then passed unchanged to every Banner and
     * NativeBanner built here.
     */
    private val verifyBannerVisible by lazy {
        initResponse.verifyBannerVisible
    }

    // This is the map of placements for each type of ad.
    private val placements: Map<InventoryType, Set<String>> by lazy {
        // Only these four inventory types get a set, and each set starts with the test placement,
        // so that name passes canCreateAd under every type.
        listOf(
            InventoryType.BANNER,
            InventoryType.INTERSTITIAL,
            InventoryType.REWARD_VIDEO,
            InventoryType.NATIVE,
        ).associateWith { mutableSetOf("moloco_test_placement") }
            .also {
                // Ad units whose type is not one of the four keys are skipped by the safe call,
                // and duplicate ids collapse in the set; for example a unit with type BANNER and
                // id "b1" makes the BANNER set {"moloco_test_placement", "b1"}.
                initResponse.adUnitsList.forEach { adUnit ->
                    it[adUnit.type]?.add(adUnit.id)
                }
            }
    }

    // This placement map is used to store the type of native ad for each placement.
    private val placementNativeTypeMap: Map<String, Native.Type> =
        mutableMapOf<String, Native.Type>(
            "moloco_test_placement" to Native.Type.VIDEO
        ).also {
            // Unlike placements, this map is filled eagerly at construction and holds only NATIVE
            // units; with duplicate ids the last unit wins in associate, and putAll lets a unit
            // reusing the test placement id replace its VIDEO entry.
            initResponse.adUnitsList.filter {
                it.type == InventoryType.NATIVE
            }.associate {
                // A native unit that has no native message is stored as UNKNOWN_TYPE, which later
                // makes both native factories return null.
                it.id to if (it.hasNative()) it.native.type else Native.Type.UNKNOWN_TYPE
            }.let { adUnitMap ->
                it.putAll(adUnitMap)
            }
        }

    /**
     * True only when the name is listed under that exact type, so a banner placement requested as
     * an interstitial gives false; an unknown type also gives false.
     */
    private fun canCreateAd(type: InventoryType, placementName: String): Boolean {
        return placements[type]?.contains(placementName) == true
    }

    override fun createBanner(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        placementName: String
    ): Banner? {
        // A placement not listed as BANNER yields null rather than an exception.
        return if (canCreateAd(InventoryType.BANNER, placementName)) {
            Banner(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible)
        } else null

    }

    override fun createBannerTablet(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        placementName: String
    ): Banner? {
        // Uses the same BANNER check and the same Banner construction as createBanner.
        return if (canCreateAd(InventoryType.BANNER, placementName)) {
            Banner(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible)
        } else null
    }

    override fun createInterstitial(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        placementName: String
    ): InterstitialAd? {
        // Gated on INTERSTITIAL placements; no verifyBannerVisible flag is passed to full-screen
        // ads.
        return if (canCreateAd(InventoryType.INTERSTITIAL, placementName)) {
            InterstitialAd(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName)
        } else null
    }

    override fun createMREC(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        placementName: String
    ): Banner? {
        // MREC placements are checked against the BANNER set and produce an ordinary Banner.
        return if (canCreateAd(InventoryType.BANNER, placementName)) {
            Banner(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible)
        } else null
    }

    override fun createNativeAdForMediation(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        audioService: AudioService,
        placementName: String
    ): NativeAdForMediation? {
        return if (canCreateAd(InventoryType.NATIVE, placementName)) {
            // Passing canCreateAd is not enough: a NATIVE placement mapped to UNKNOWN_TYPE, or to
            // any other value, falls to else and returns null; the test placement maps to VIDEO
            // unless overridden.
            when (placementNativeTypeMap[placementName]) {
                Native.Type.LOGO -> NativeAdForMediationSmall(activity, appLifecycleTrackerService, customUserEventBuilderService, audioService, placementName)
                Native.Type.IMAGE -> NativeAdForMediationMediumImage(activity, appLifecycleTrackerService, customUserEventBuilderService, audioService, placementName)
                Native.Type.VIDEO -> NativeAdForMediationMediumVideo(activity, appLifecycleTrackerService, customUserEventBuilderService, audioService, placementName)
                else -> null
            }
        } else null
    }

    override fun createNativeBanner(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        placementName: String
    ): NativeBanner? {
        return if (canCreateAd(InventoryType.NATIVE, placementName)) {
            // Same type lookup as createNativeAdForMediation, but these classes take
            // verifyBannerVisible instead of an audioService.
            when (placementNativeTypeMap[placementName]) {
                Native.Type.LOGO -> NativeBannerSmall(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible)
                Native.Type.IMAGE -> NativeBannerMediumImage(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible)
                Native.Type.VIDEO -> NativeBannerMediumVideo(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName, verifyBannerVisible)
                else -> null
            }
        } else null
    }

    override fun createRewardedInterstitial(
        activity: Activity,
        appLifecycleTrackerService: AnalyticsApplicationLifecycleTracker,
        placementName: String
    ): RewardedInterstitialAd? {
        // Rewarded ads are gated on the REWARD_VIDEO set, not INTERSTITIAL.
        return if (canCreateAd(InventoryType.REWARD_VIDEO, placementName)) {
            RewardedInterstitialAd(activity, appLifecycleTrackerService, customUserEventBuilderService, placementName)
        } else null
    }
}
