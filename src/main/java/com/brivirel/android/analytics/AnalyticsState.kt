/*
 * Holds one process-wide flag, off by default, that Platforms.start sets from the attribution
 * setting.
 */
package com.brivirel.android.analytics

object AnalyticsState {
    private var debugLogsEnabled = false
    fun isDebugEnabled(): Boolean{
        return debugLogsEnabled
    }

    fun setDebugEnabled(enabled: Boolean) {
        debugLogsEnabled = enabled
    }
}
