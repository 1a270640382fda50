/*
 * Supplies ad setup values; interstitials count as enabled unless an implementation overrides
 * that.
 */
package com.brivirel.ads

import android.app.Activity

interface AdsConfig {

    fun getAppId(): String
    fun isTestMode(): Boolean
    fun getName(): String
    fun isDebug(): Boolean
    fun getAppActivities(): Set<Class<out Activity>>
    fun isInterstitialEnabled(): Boolean = true
    fun getLabel(): String = ""

}
