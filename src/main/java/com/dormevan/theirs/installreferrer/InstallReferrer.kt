package com.dormevan.theirs.installreferrer

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The Play install referrer of this install: the referrer text and when the user clicked it and
 * began the install (seconds since the epoch).
 */
@Serializable
data class InstallReferrer(
    @SerialName("referrer") val referrer: String,
    @SerialName("click_timestamp_seconds") val clickTimestampSeconds: Long = 0,
    @SerialName("install_begin_timestamp_seconds") val installBeginTimestampSeconds: Long = 0,
)
