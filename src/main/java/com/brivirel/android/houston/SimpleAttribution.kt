package com.brivirel.android.houston

/**
 * A simple representation of an attribution data.
 *
 * @param initial   'true' if it is an initial attribution otherwise 'false'.
 */
data class SimpleAttribution(
    var ldTrackId: String,
    var initial: Boolean
)
