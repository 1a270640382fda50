/*
 * Renders a string as Compose Text styled per tag, with optional tap callbacks. Annotations are
 * folded into an AnnotatedString, onTextLayout keeps the latest layout, and taps map through that
 * layout to a character offset that is matched against each tag's ranges.
 */
package com.dormevan.android.ui

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.material.LocalTextStyle
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import com.dormevan.android.ui.extensions.applyTagStyle
import com.dormevan.android.ui.extensions.asAnnotatedString

@Composable
fun AnnotatedText(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    textAlign: TextAlign? = null,
    style: TextStyle = LocalTextStyle.current,
    annotations: List<StringAnnotation> = listOf(),
) {

    // Styles apply in list order, each on top of the previous result; an empty list yields the
    // plain converted text.
    val annotatedString = annotations.fold(text.asAnnotatedString()) { acc, stringAnnotation ->
        acc.applyTagStyle(stringAnnotation.tag, stringAnnotation.transformation)
    }

    // Null until the first layout pass, so taps before it do nothing.
    var textLayoutResult: TextLayoutResult? by remember { mutableStateOf(null) }

    val modifier =
        if (annotations.any { it.transformation.onClick != null }) {
            // rememberUpdatedState lets the never-restarting pointerInput(Unit) detector call the
            // newest lambda. Every annotation with a range at the offset fires its onClick, so
            // overlapping tags each run.
            val onClick = rememberUpdatedState { offset: Int ->
                annotations.forEach { intent ->
                    annotatedString
                        .getStringAnnotations(intent.tag, offset, offset)
                        .firstOrNull()
                        ?.let { intent.transformation.onClick?.invoke() }
                }
            }

            modifier.then(
                Modifier.pointerInput(Unit) {
                    // getOffsetForPosition converts the tap's pixel position into the nearest
                    // character index.
                    detectTapGestures { pxl ->
                        textLayoutResult?.let { layout ->
                            onClick.currentClickHandler()(layout.getOffsetForPosition(pxl))
                        }
                    }
                },
            )
        } else {
            modifier
        }

    Text(
        annotatedString,
        modifier = modifier,
        color = color,
        textAlign = textAlign,
        style = style,
        onTextLayout = {
            textLayoutResult = it
        },
    )
}

private fun State<(Int) -> Unit>.currentClickHandler() = this.value
