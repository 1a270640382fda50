/*
 * Manages one OptimizedBannerView inside a container ViewGroup. It creates the ad view on the
 * first load, attaches the listener and auto refresh, and tears it down on destroy. The container
 * is held weakly, so once it is collected every method quietly does nothing. Container height and
 * visibility are handled apart from the ad view's own visibility.
 */
package com.brivirel.myclockfree.ui

import android.view.View
import android.view.ViewGroup
import com.brivirel.myclockfree.utils.setViewVisibility
import com.brivirel.myclockfref.R
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mobileads.OptimizedBannerView
import java.lang.ref.WeakReference

/**
 * ViewGroup Realization of Ad Banner Interface
 *
 * Ad are loaded with refresh interval in ad network
 */
class ViewGroupAdBanner(container: ViewGroup) : AdBannerView {

    private val container = WeakReference(container)
    private var adView: OptimizedBannerView? = null

    override fun setAdVisible(isVisible: Boolean) {
        // A null adView compares as not visible, so a request for false returns early.
        if ((adView?.visibility == View.VISIBLE) == isVisible) return
        adView?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun loadAd(id: Int, adListener: MaxAdViewAdListener) {
        // A new ad view is created only when the container is empty. A collected container gives
        // null here, so the existing adView, if any, is reused.
        if (getContainer()?.childCount == 0) {

            // destroyAd also empties the container before the new view is added.
            if (adView != null) destroyAd(adListener)

            adView = OptimizedBannerView(getContainer()?.context).apply {
                this.id = id
            }

            getContainer()?.addView(adView)
        }
        adView?.apply {
            addAdListener(adListener)
            loadAd()
            startAutoRefresh()
        }
    }

    override fun setVisible(isVisible: Boolean) {
        if (isVisible) this.show() else this.hide()
        // Returns before setting visibility once the container is gone.
        setViewVisibility(getContainer() ?: return, isVisible)
    }

    override fun destroyAd(adListener: MaxAdViewAdListener) {
        setAdVisible(false)
        adView?.apply {
            stopAutoRefresh()
            removeAdListener(adListener)
            destroy()

        }
        adView = null
        getContainer()?.removeAllViews()
    }

    private fun getContainer(): ViewGroup? {
        return container.get()
    }

    override fun hide() {
        // Zero height collapses the slot; show restores the height from the ads_banner_height
        // dimension.
        getContainer()?.layoutParams?.height = 0
    }

    override fun show() {
        val layoutParams = getContainer()?.layoutParams ?: return
        layoutParams.height =
            getContainer()?.resources?.getDimensionPixelSize(R.dimen.ads_banner_height) ?: return
    }
}
