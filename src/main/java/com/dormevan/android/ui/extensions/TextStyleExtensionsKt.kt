/*
 * Rewrites an AnnotatedString so that each `{tag}...{/tag}` section becomes its inner text, styled
 * by a SpanStyle built from a StringTransformation. The section can also carry a string annotation
 * for click handling. applyTagStyle does the splitting and the recursion, and it builds the style
 * by chaining the SpanStyle apply* helpers. Each helper goes through applyIf, so a false flag, a
 * null color or an unspecified size leaves the style as it was.
 */
package com.dormevan.android.ui.extensions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.TextUnit
import com.dormevan.android.ui.StringTransformation

/**
 * Replaces every `{tag}...{/tag}` section with its content, styled according to [transformation].
 */
fun AnnotatedString.applyTagStyle(
    tag: String,
    transformation: StringTransformation,
): AnnotatedString {
    val startMarker = "{$tag}"
    val endMarker = "{/$tag}"
    // Only the first start marker and the first end marker are located; later sections are handled
    // by the recursive call on the remainder.
    val startIndex = indexOf(startMarker)
    val endIndex = indexOf(endMarker)

    // A string with no markers at all is the base case of the recursion. A lone marker, or an end
    // marker before the start, throws IllegalArgumentException.
    if (startIndex == -1 && endIndex == -1) {
        return this
    } else if (endIndex == -1 || startIndex == -1) {
        throw IllegalArgumentException("Malformed string: $this")
    } else if (endIndex <= startIndex) {
        throw IllegalArgumentException("Malformed string: $this")
    }

    val substringBuilder = AnnotatedString.Builder()
    substringBuilder.append(subSequence(0, startIndex))

    // If both bold and semiBold are set, SemiBold wins because applySemiBold runs after applyBold.
    substringBuilder.withStyle(
        SpanStyle()
            .applyUnderline(transformation.underline)
            .applyLineThrough(transformation.lineThrough)
            .applyBold(transformation.bold)
            .applySemiBold(transformation.semiBold)
            .applyItalic(transformation.italic)
            .applyColor(transformation.color)
            .applyFontSize(transformation.fontSize),
    ) {
        // The inner text is appended as a plain String, so the only style it carries is the new
        // one.
        substringBuilder.append(subSequence(startIndex + startMarker.length, endIndex).toString())
    }

    transformation.onClick?.let {
        // Offsets refer to the output, where the start marker has been removed. For "a{b}xy{/b}z"
        // with tag b, startIndex 1 and endIndex 6 give the range 1 until 3, which covers "xy" in
        // "axyz".
        substringBuilder.addStringAnnotation(
            tag = tag,
            annotation = tag,
            start = startIndex,
            end = endIndex - startMarker.length,
        )
    }

    // Builder.append shifts the remainder's spans and annotations by the current length, so later
    // sections keep correct offsets.
    substringBuilder.append(
        subSequence(endIndex + endMarker.length, length).applyTagStyle(
            tag,
            transformation,
        ),
    )

    return substringBuilder.toAnnotatedString()
}

fun String.asAnnotatedString(): AnnotatedString {
    return buildAnnotatedString { append(this@asAnnotatedString) }
}

fun <T> T.applyIf(condition: Boolean, transform: (T) -> T): T =
    if (condition) transform(this) else this

fun SpanStyle.applyBold(bold: Boolean) =
    applyIf(bold) {
        copy(
            fontWeight = FontWeight.Bold,
        )
    }

fun SpanStyle.applySemiBold(semiBold: Boolean) =
    applyIf(semiBold) {
        copy(
            fontWeight = FontWeight.SemiBold,
        )
    }

fun SpanStyle.applyColor(color: Color?) =
    applyIf(color != null) {
        // The non-null assertion holds because this lambda only runs when color is not null.
        copy(
            color = color!!,
        )
    }

fun SpanStyle.applyFontSize(fontSize: TextUnit) =
    applyIf(fontSize != TextUnit.Unspecified) {
        copy(
            fontSize = fontSize,
        )
    }

fun SpanStyle.applyItalic(italic: Boolean) =
    applyIf(italic) {
        copy(
            fontStyle = FontStyle.Italic,
        )
    }

fun SpanStyle.applyLineThrough(lineThrough: Boolean) =
    applyIf(lineThrough) {
        copy(
            textDecoration =
                (textDecoration ?: TextDecoration.None) +
                    TextDecoration.LineThrough,
        )
    }

fun SpanStyle.applyUnderline(underline: Boolean) =
    applyIf(underline) {
        copy(
            textDecoration =
                (textDecoration ?: TextDecoration.None) +
                    TextDecoration.Underline,
        )
    }
