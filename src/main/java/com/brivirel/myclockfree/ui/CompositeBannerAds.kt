/*
 * Forwards every AdBannerView call to a top and a bottom banner, so callers drive both as one. The
 * two banners sit in a map keyed by their layout view ids. mapOf keeps insertion order, so each
 * call reaches the top banner before the bottom one.
 */
package com.brivirel.myclockfree.ui

import androidx.annotation.IdRes
import com.brivirel.myclockfref.R
import com.applovin.mediation.MaxAdViewAdListener

/**
 * Composite class that encapsulate AdBannerView implementation
 * Unifies top and bottom ads
 */
class CompositeBannerAds(top: AdBannerView, bottom: AdBannerView) : AdBannerView {

    private val _banners = mapOf(
        Pair(R.id.top_banner_view, top),
        Pair(R.id.bottom_banner_view, bottom)
    )

    override fun setAdVisible(isVisible: Boolean) {
        _banners.values.forEach { it.setAdVisible(isVisible) }
    }

    /**
     * The id argument is ignored; each banner is loaded with its own map key, so the two ad views
     * get different ids.
     */
    override fun loadAd(@IdRes id: Int, adListener: MaxAdViewAdListener) {
        _banners.forEach { entry ->
            entry.value.loadAd(entry.key, adListener)
        }
    }

    override fun setVisible(isVisible: Boolean) {
        _banners.values.forEach { it.setVisible(isVisible) }
    }

    override fun destroyAd(adListener: MaxAdViewAdListener) {
        _banners.values.forEach { it.destroyAd(adListener) }
    }

    override fun hide() {
        _banners.values.forEach { it.hide() }
    }

    override fun show() {
        _banners.values.forEach { it.show() }
    }
}
