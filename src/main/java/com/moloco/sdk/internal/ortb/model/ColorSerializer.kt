/*
 * Lets kotlinx.serialization read a Compose Color from a JSON string, one way only: reading parses
 * the text with Android's Color, and writing throws.
 */
package com.moloco.sdk.internal.ortb.model

import androidx.compose.ui.graphics.Color
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import android.graphics.Color as AndroidColor

internal object ColorSerializer : KSerializer<Color> {
    /**
     * Declared as a primitive string, so the field is a plain JSON string such as "#FF0000".
     */
    override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("Color", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Color {
        // Example: "#FF0000" parses to the ARGB int 0xFFFF0000, which is opaque red. Unknown text
        // throws IllegalArgumentException, which aborts the decoding.
        return Color(AndroidColor.parseColor(decoder.decodeString()))
    }

    override fun serialize(encoder: Encoder, value: Color) {
        throw NotImplementedError("Color encoding is not supported")
    }
}
