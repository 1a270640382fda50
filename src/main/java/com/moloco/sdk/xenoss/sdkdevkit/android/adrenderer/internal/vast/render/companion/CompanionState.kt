/*
 * Wraps a single Companion as read-only state that AdState can hold.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.companion

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.Companion

internal class CompanionState(
    val companion: Companion,
)
