// Stand-in for the Moloco SDK's native ad templates (the SDK is not served): the data of a native
// ad's parts and plain Compose layouts of them (texts in a column, tappable where they have a
// click).
package com.moloco.sdk.internal.publisher.nativead.ui.templates

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController

class NativeTemplateBaseData(
    val title: TextField,
    val sponsored: TextField?,
    val icon: Image,
    val rating: Rating?,
    val ctaData: CTA,
    val privacyIconData: (() -> Unit)?,
    val containerData: (() -> Unit)?,
) {
    class TextField(val value: String, val onClick: (() -> Unit)?)

    class Image(val uri: Uri, val onClick: (() -> Unit)?)

    class Rating(val value: Int, val maxValue: Int, val onClick: (() -> Unit)?)

    class CTA(val value: String, val onClick: () -> Unit)
}

class NativeMediumVideoData(
    val video: Video,
    val title: NativeTemplateBaseData.TextField,
    val sponsored: NativeTemplateBaseData.TextField?,
    val icon: NativeTemplateBaseData.Image,
    val rating: NativeTemplateBaseData.Rating?,
    val ctaData: NativeTemplateBaseData.CTA,
    val privacyIconData: (() -> Unit)?,
    val containerData: (() -> Unit)?,
) {
    class Video(val adExpandController: AdController, val onClick: (() -> Unit)?)
}

private fun Modifier.onClick(onClick: (() -> Unit)?) = if (onClick == null) this else clickable(onClick = onClick)

@Composable
private fun Texts(
    modifier: Modifier,
    containerData: (() -> Unit)?,
    title: NativeTemplateBaseData.TextField,
    sponsored: NativeTemplateBaseData.TextField?,
    rating: NativeTemplateBaseData.Rating?,
    cta: NativeTemplateBaseData.CTA,
) {
    // Only the texts are laid out, in a column. The icon, privacy icon and video are never drawn
    // here, while the SDK's templates show the icon image with the texts.
    Column(modifier.onClick(containerData)) {
        Text(title.value, Modifier.onClick(title.onClick))
        sponsored?.let { Text(it.value, Modifier.onClick(it.onClick)) }
        rating?.let { Text("${it.value}/${it.maxValue}", Modifier.onClick(it.onClick)) }
        Text(cta.value, Modifier.clickable(onClick = cta.onClick))
    }
}

@Composable
fun NativeSmall(modifier: Modifier, data: NativeTemplateBaseData) =
    Texts(modifier, data.containerData, data.title, data.sponsored, data.rating, data.ctaData)

@Composable
fun NativeMediumVideo(modifier: Modifier, data: NativeMediumVideoData) =
    Texts(modifier.onClick(data.video.onClick), data.containerData, data.title, data.sponsored, data.rating, data.ctaData)
