/*
 * Reports an attribution or reattribution for a track id with its Config.
 */
package com.brivirel.android.ext

import com.brivirel.android.config.Config

interface AdjustApi {

    fun trackAttribution(ldTrackId: String, config: Config)

    fun trackReattribution(ldTrackId: String, config: Config)
}
