/*
 * Receives the track id, or null when DefaultInitFlow skips tracking.
 */
package com.brivirel.android.ext

interface AnalyticsApi {

    fun setLdTrack(ldTrackId: String?)
}
