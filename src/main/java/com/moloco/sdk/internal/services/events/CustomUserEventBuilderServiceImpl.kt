/*
 * Converts interaction geometry and screen info, all in dp, into UserIntent.UserAdInteractionExt
 * protobuf messages, each by filling a fresh builder and building it.
 */
package com.moloco.sdk.internal.services.events

import com.moloco.sdk.UserIntent
import com.moloco.sdk.internal.services.ScreenInfo
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService

private const val TAG = "CustomUserEventBuilderServiceImpl"

internal const val QUERY_PARAMETER_NAME = "user_ad_interaction_ext"

/**
 * Only the top-left corner is carried over, as x and y.
 */
fun CustomUserEventBuilderService.UserInteraction.Position.toProtoPosition(): UserIntent.UserAdInteractionExt.Position {
    return UserIntent.UserAdInteractionExt.Position.newBuilder().apply {
        x = topLeftXDp
        y = topLeftYDp
    }.build()
}

/**
 * A 360x640 dp screen yields w=360, h=640.
 */
fun ScreenInfo.toProtoSize(): UserIntent.UserAdInteractionExt.Size {
    return UserIntent.UserAdInteractionExt.Size.newBuilder().apply {
        w = screenWidthDp
        h = screenHeightDp
    }.build()
}

/**
 * This uses the same Size message as the screen size, so ad and screen dimensions share one shape.
 */
fun CustomUserEventBuilderService.UserInteraction.Size.toProtoSize(): UserIntent.UserAdInteractionExt.Size {
    return UserIntent.UserAdInteractionExt.Size.newBuilder().apply {
        w = widthDp
        h = heightDp
    }.build()
}
