/*
 * Untyped command channel for ad-network adapters: exec takes one of the command names below
 * followed by that command's arguments.
 */
package com.brivirel.ads

internal interface OptimizerNetworkWrapper {
    fun exec(vararg args: Any?)

    companion object {
        const val CALL_ACTIVITY_RESUMED = "activityResumed"
        const val CALL_ACTIVITY_PAUSED = "activityPaused"
        const val CALL_UPDATE_CONSENT = "updateConsent"
        const val CALL_ENABLE_TEST_ADS = "enableTestAds"
        const val CALL_INIT = "init"
        const val CALL_SET_REPORT_LOCATION = "setReportLocation"
    }
}
