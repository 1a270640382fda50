/*
 * Receives separate on/off consent decisions for analytics and for ads.
 */
package com.brivirel.consent

interface ConsentSettingsListener {

    fun setAnalyticsConsent(enabled: Boolean)
    fun setAdsConsent(enabled: Boolean)
}
