/*
 * Model read from snake_case JSON keys: only enabled must be present, while absent on_skip gives
 * true and absent event_link gives null.
 */
package com.moloco.sdk.internal.ortb.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class AutoStore(
    @SerialName("enabled")
    val enabled: Boolean,
    @SerialName("on_skip")
    val onSkip: Boolean = true,
    @SerialName("event_link")
    val eventLink: String? = null,
)
