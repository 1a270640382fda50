/*
 * Describes a replay element's padding, alignment and colors as read through
 * kotlinx.serialization, with snake_case keys and ColorSerializer turning the two color fields
 * into Compose Colors.
 */
package com.moloco.sdk.internal.ortb.model

import androidx.compose.ui.graphics.Color
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Because controlSize and backgroundColor have defaults, input may omit them and they become null,
 * while every other field is required.
 */
@Serializable
internal class Replay(
    val padding: UInt,
    @SerialName("horizontal_alignment") val horizontalAlignment: HorizontalAlignment,
    @SerialName("vertical_alignment") val verticalAlignment: VerticalAlignment,
    @SerialName("foreground_color") @Serializable(ColorSerializer::class) val foregroundColor: Color,
    @SerialName("control_size") val controlSize: UInt? = null,
    @SerialName("background_color") @Serializable(ColorSerializer::class) val backgroundColor: Color? = null
)
