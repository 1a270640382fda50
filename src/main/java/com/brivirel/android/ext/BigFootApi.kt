/*
 * Records a named event, such as on_start, against a track id.
 */
package com.brivirel.android.ext

interface BigFootApi {

    fun trackEvent(ldTrack: String, name: String)
}
