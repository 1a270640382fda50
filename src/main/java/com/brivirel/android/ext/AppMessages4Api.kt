/*
 * Takes a track id plus interstitial and billing collaborators that DefaultInitFlow wires in.
 */
package com.brivirel.android.ext

import com.brivirel.android.billing.BillingListener
import com.brivirel.android.interstitial.InterstitialMarker

interface AppMessages4Api {

    fun setLdTrack(ldTrackId: String)

    fun setInterstitialApi(api: InterstitialMarker)

    fun setBillingApi(api: BillingListener)
}
