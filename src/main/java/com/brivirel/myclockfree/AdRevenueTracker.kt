/*
 * Forwards ad-revenue events to Firebase and to Pico. initAdTracking starts the platform and
 * registers a revenue listener. Each callback's JSON is parsed twice: once into a Firebase
 * ad_impression event and once into a Pico revenue call. Pico is read through a Lazy, so
 * constructing the tracker does not touch it.
 */
package com.brivirel.myclockfree

import android.os.Bundle
import com.brivirel.ads.advertiser.AnalyticsTracker
import com.brivirel.android.Platforms
import com.brivirel.myclockfree.platforms.PlatformsConfig
import com.dormevan.pico.Pico
import com.dormevan.pico.ext.trackAdRevenue
import com.google.firebase.analytics.FirebaseAnalytics
import org.json.JSONException
import org.json.JSONObject
import timber.log.Timber

class AdRevenueTracker(private val pico: Lazy<Pico>) {

	companion object

	fun initAdTracking(application: ClockApplication) {
		Platforms.start(application, null, PlatformsConfig())
		// The listener asserts that jsonData is non-null, so a null payload throws
		// NullPointerException inside the callback.
		AnalyticsTracker.getInstance().setRevenueListener { jsonData, ext -> onAdRevenue(jsonData!!, ext) }
	}

	private fun onAdRevenue(jsonData: String, ext: Any?) {
		trackFirebaseAdImpression(jsonData)
		trackPicoAdImpression(jsonData)
	}

	private fun trackFirebaseAdImpression(jsonData: String) {
		// The parse is outside the try, so a malformed payload throws out of onAdRevenue and the
		// Pico call is skipped. Only missing or mistyped fields are caught.
		val adRevenue = JSONObject(jsonData)
		try {
			val params = Bundle()
			params.putString("ad_platform", "appLovin")
			params.putString("ad_source", adRevenue.getString("network_name"))
			params.putString("ad_format", adRevenue.getString("ad_format"))
			params.putString("ad_unit_name", adRevenue.getString("ad_unit_id"))
			params.putDouble("value", adRevenue.getDouble("revenue"))
			params.putString("currency", "USD")
			FirebaseAnalytics.getInstance(ClockApplication.getInstance().applicationContext).logEvent("ad_impression", params)
		} catch (e: JSONException) {
			Timber.e(e)
		}
	}

	private fun trackPicoAdImpression(jsonData: String) {
		val adRevenue = JSONObject(jsonData)
		try {
			// Revenue is narrowed from Double to Float for Pico.
			pico.value.trackAdRevenue(adRevenue.getString("ad_format"),
					"",
					null,
					adRevenue.getString("ad_unit_id"),
					adRevenue.getString("mediation"),
					adRevenue.getString("network_name"),
					"USD",
					adRevenue.getDouble("revenue").toFloat())
		} catch (e: JSONException) {
			Timber.e(e)
		}
	}
}
