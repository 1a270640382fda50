/*
 * Contract for one banner ad slot: load or destroy an ad with a listener, set slot or ad
 * visibility, hide, show.
 */
package com.brivirel.myclockfree.ui

import androidx.annotation.IdRes
import com.applovin.mediation.MaxAdViewAdListener

interface AdBannerView {
    fun loadAd(@IdRes id: Int, adListener: MaxAdViewAdListener)
    fun destroyAd(adListener: MaxAdViewAdListener)
    fun setVisible(isVisible: Boolean)
    fun setAdVisible(isVisible: Boolean)

    fun hide()
    fun show()
}
