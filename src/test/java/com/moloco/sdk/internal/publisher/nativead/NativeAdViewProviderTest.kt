/*
 * Checks how prepared native assets, keyed by asset id, become template parts and click handlers,
 * and when the small template builds a view. Each handler passes its asset id to the shared
 * onClick, so the order of recorded ids shows which part was clicked. The container click passes
 * null.
 */
package com.moloco.sdk.internal.publisher.nativead

import android.app.Activity
import android.net.Uri
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.NativeSmallAdViewProvider
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.createContainerOnClick
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideCTAText
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideRating
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideSponsored
import com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider.provideTitle
import com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAsset
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead.PreparedNativeAssets
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NativeAdViewProviderTest {
    /**
     * There is a title with id 4, an image with id 0, and data assets 8 and 7. As the checks below
     * show, data 8 holds the CTA text and data 7 the rating.
     */
    private val assets = PreparedNativeAssets(
        titles = mapOf(4 to PreparedNativeAsset.Title(4, "https://example.org", "Title")),
        images = mapOf(0 to PreparedNativeAsset.Image(0, null, Uri.parse("file:///icon.png"))),
        data = mapOf(8 to PreparedNativeAsset.Data(8, null, "Install"), 7 to PreparedNativeAsset.Data(7, null, "4.5")),
    )

    @Test
    fun assetsBecomeTemplatePartsWithTheirClicks() {
        val clicks = mutableListOf<Int?>()
        val onClick: (Int?) -> Unit = { clicks += it }
        val rating = provideRating(assets, onClick)!!
        // The rating text 4.5 becomes 5, and the rating carries no click handler.
        assertEquals(5, rating.value)
        assertNull(rating.onClick)
        // No sponsored part is built from these assets.
        assertNull(provideSponsored(assets, onClick))
        provideCTAText(assets, onClick)!!.onClick()
        provideTitle(assets, onClick)!!.onClick!!()
        createContainerOnClick(onClick)!!()
        // The CTA, title and container clicks report 8, 4 and null.
        assertEquals(listOf(8, 4, null), clicks)
    }

    @Test
    fun smallProviderBuildsAViewOnlyWhenTitleIconAndCtaAreThere() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Builds the small template with no-op callbacks.
        fun create(assets: PreparedNativeAssets) = NativeSmallAdViewProvider().createNativeAdView(
            activity, CustomUserEventBuilderServiceImpl(), assets, {}, {}, false, {}, {},
        )
        assertNotNull(create(assets))
        // Keeping only titles and images drops the CTA data, and no view is built.
        assertNull(create(PreparedNativeAssets(titles = assets.titles, images = assets.images)))
    }
}
