/*
 * Builds AdFactoryImpl from an init response listing four ad units and checks which placement ids
 * yield an ad for each format. A placement gets an ad only when its unit's inventory type matches
 * the format, and native ads also need a template. moloco_test_placement is not listed but still
 * yields ads.
 */
package com.moloco.sdk.internal

import android.app.Activity
import com.moloco.sdk.Init
import com.moloco.sdk.Init.SDKInitResponse.AdUnit
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.InventoryType
import com.moloco.sdk.Init.SDKInitResponse.AdUnit.Native
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdFactoryImplTest {
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val tracker = object : AnalyticsApplicationLifecycleTracker {}
    private val audio = object : AudioService {
        override fun isMediaVolumeOnMute() = true
    }
    /**
     * banner_1 and inter_1 carry plain types, native_logo has the LOGO template, and native_plain
     * has none.
     */
    private val factory = AdFactoryImpl(
        Init.SDKInitResponse(
            listOf(
                AdUnit("banner_1", InventoryType.BANNER),
                AdUnit("inter_1", InventoryType.INTERSTITIAL),
                AdUnit("native_logo", InventoryType.NATIVE, Native(Native.Type.LOGO)),
                AdUnit("native_plain", InventoryType.NATIVE),
            ),
        ),
        CustomUserEventBuilderServiceImpl(),
    )

    @Test
    fun adsAreBuiltOnlyForPlacementsOfTheirTypeOrTheTestPlacement() {
        assertNotNull(factory.createBanner(activity, tracker, "banner_1"))
        // An MREC is built from a banner-type unit, just as the banner itself is.
        assertNotNull(factory.createMREC(activity, tracker, "banner_1"))
        assertNull(factory.createBanner(activity, tracker, "inter_1"))
        assertNotNull(factory.createInterstitial(activity, tracker, "inter_1"))
        // A rewarded interstitial is not built from a plain interstitial unit.
        assertNull(factory.createRewardedInterstitial(activity, tracker, "inter_1"))
        // The test placement id is accepted without appearing in the unit list.
        assertNotNull(factory.createRewardedInterstitial(activity, tracker, "moloco_test_placement"))
    }

    @Test
    fun nativeAdsFollowTheUnitsTemplateAndUnitsWithoutOneGetNone() {
        assertNotNull(factory.createNativeBanner(activity, tracker, "native_logo"))
        // A native unit without a template yields no native banner.
        assertNull(factory.createNativeBanner(activity, tracker, "native_plain"))
        assertNotNull(factory.createNativeAdForMediation(activity, tracker, audio, "moloco_test_placement"))
        // A banner unit is refused for a mediation native ad.
        assertNull(factory.createNativeAdForMediation(activity, tracker, audio, "banner_1"))
    }
}
