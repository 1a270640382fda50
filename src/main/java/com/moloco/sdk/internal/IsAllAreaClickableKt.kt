/*
 * Chooses the click override for a VAST container: null when the whole area is clickable,
 * otherwise a shared override whose two handlers do nothing.
 */
package com.moloco.sdk.internal

import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.compose.OverrideVastContainerOnClick

/**
 * Built once on first use and reused for every call with isAllAreaClickable false.
 */
private val noopClicks by lazy {
    OverrideVastContainerOnClick(
        {
            // noop
        },
        {
            // noop
        },
    )
}

internal fun OverrideVastContainerOnClick(isAllAreaClickable: Boolean): OverrideVastContainerOnClick? {
    return if (isAllAreaClickable) {
        null
    } else {
        noopClicks
    }
}
