/*
 * Holds optional replacement click handlers for the linear and companion parts; both default to
 * null.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose

internal class OverrideVastContainerOnClick(
    val overrideLinearOnClick: (() -> Unit)? = null,
    val overrideCompanionOnClick: (() -> Unit)? = null,
)
