// Stand-in for the Moloco SDK dev kit's native ad assets (the SDK is not served): the assets of a
// native ad by asset id, each with an optional click link.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.nativead

import android.net.Uri

sealed class PreparedNativeAsset {
    abstract val id: Int
    abstract val link: String?

    class Title(override val id: Int, override val link: String?, val text: String) : PreparedNativeAsset()

    class Image(override val id: Int, override val link: String?, val precachedAssetUri: Uri) : PreparedNativeAsset()

    class Data(override val id: Int, override val link: String?, val value: String) : PreparedNativeAsset()

    /** A video asset; [vastAd] is its VAST markup. */
    class Video(override val id: Int, override val link: String?, val vastAd: String) : PreparedNativeAsset()
}

class PreparedNativeAssets(
    val titles: Map<Int, PreparedNativeAsset.Title> = emptyMap(),
    val images: Map<Int, PreparedNativeAsset.Image> = emptyMap(),
    val data: Map<Int, PreparedNativeAsset.Data> = emptyMap(),
    val videos: Map<Int, PreparedNativeAsset.Video> = emptyMap(),
)
