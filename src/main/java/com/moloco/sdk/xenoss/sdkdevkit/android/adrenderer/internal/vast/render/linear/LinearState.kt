/*
 * Read-only snapshot of a Linear together with its positionMillis and mute flag.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Linear

internal class LinearState(
    val linear: Linear,
    val positionMillis: Int,
    val mute: Boolean,
)
