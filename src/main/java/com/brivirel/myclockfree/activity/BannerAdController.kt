package com.brivirel.myclockfree.activity

import android.app.Activity
import com.applovin.mediation.MaxAdViewAdListener
import java.lang.ref.WeakReference

/**
 * The main screen's banners: the top and bottom ad sections that MainScreenUiController keeps as
 * one AdBannerView. Banners load when an activity attaches while they are enabled, show while
 * visible, and are destroyed on detach or removal.
 */
object BannerAdController {

    private val banners = Banners()

    @JvmStatic
    fun banners(): Banners = banners

    /** Loads the attached banners again. */
    @JvmStatic
    fun refreshBanners() = banners.load()

    /** Destroys the banners and keeps them off until they are enabled again. */
    @JvmStatic
    fun removeBanners() {
        banners.destroy()
        banners.setEnabled(false)
    }

    class Banners internal constructor() {
        private var activity: WeakReference<ClockActivity>? = null
        private var adId = 0
        private var enabled = false
        private var visible = true

        fun setEnabled(enabled: Boolean) {
            this.enabled = enabled
            applyVisibility()
        }

        fun setVisible(visible: Boolean) {
            this.visible = visible
            applyVisibility()
        }

        /** The activity must be a ClockActivity; it receives the ad events when it listens for them. */
        fun attach(adId: Int, activity: Activity) {
            this.adId = adId
            this.activity = WeakReference(activity as ClockActivity)
            load()
        }

        fun detach(activity: Activity) {
            if (this.activity?.get() !== activity) return
            destroy()
            this.activity = null
        }

        internal fun load() {
            val host = activity?.get() ?: return
            if (!enabled) return
            val listener = host as? MaxAdViewAdListener ?: return
            host.uiController?.adsContainer?.loadAd(adId, listener)
            applyVisibility()
        }

        internal fun destroy() {
            val host = activity?.get() ?: return
            val listener = host as? MaxAdViewAdListener ?: return
            host.uiController?.adsContainer?.destroyAd(listener)
        }

        private fun applyVisibility() {
            activity?.get()?.uiController?.adsContainer?.setVisible(enabled && visible)
        }
    }
}
