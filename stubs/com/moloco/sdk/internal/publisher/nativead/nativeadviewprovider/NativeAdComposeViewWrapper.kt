// Stand-in for the Moloco SDK's Compose host view of native ads (the SDK is not served).
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import android.view.View
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

/** A view that shows [content]. */
internal fun NativeAdComposeViewWrapper(context: Context, content: @Composable (Modifier) -> Unit): View =
    ComposeView(context).apply { setContent { content(Modifier) } }
