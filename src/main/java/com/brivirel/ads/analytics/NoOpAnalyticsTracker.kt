package com.brivirel.ads.analytics

import com.brivirel.ads.advertiser.AdSource
import com.brivirel.ads.advertiser.analytics.AdTrackingListener

/**
 * Every AdTrackingListener callback has an empty body, so shows, clicks, errors, requests, closes
 * and user properties reported here are dropped. The version string plays no part in this.
 */
class NoOpAnalyticsTracker : AdTrackingListener {

    val version: String = "com.brivirel.ads.advertiser.base:3.70.2"

    override fun logShow(
        placeKey: String,
        adUnitId: String,
        adSource: AdSource,
        adObject: Any,
        params: Map<String, Any?>?
    ) {
    }

    override fun logClick(
        placeKey: String,
        adUnitId: String,
        adSource: AdSource,
        adObject: Any,
        params: Map<String, Any?>?
    ) {
    }

    override fun logError(
        placeKey: String,
        error: Int,
        adUnitId: String,
        adSource: AdSource,
        adObject: Any,
        params: Map<String, Any?>?
    ) {
    }

    override fun logRequest(
        adUnitId: String,
        adSource: AdSource,
        adObject: Any,
        params: Map<String, Any?>?
    ) {
    }

    override fun setUserProperty(key: String, value: Any) {
    }

    override fun logClose(
        placeKey: String,
        adUnitId: String,
        adSource: AdSource,
        adObject: Any,
        params: Map<String, Any?>?
    ) {
    }
}
