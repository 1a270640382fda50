/*
 * Drives banner ads, an interstitial listener and a splash overlay for the main clock screen.
 * Banner attachment is decided by applyAdsState from the application and banner-config flags. It
 * runs at creation, on SwitchEvent and whenever the banner config emits 100, and lastAdsEnabled
 * caches the last decision so repeated inputs change nothing. Banner visibility is switched
 * separately by checkAllowAds and onAdLoaded, which keep banners hidden while GuideScreenHelper
 * asks to show on launch. Listeners added in onCreate and onStart are removed in onDestroy and
 * onStop, and a session start may add the splash fragment that hideSplash later removes.
 */
package com.brivirel.myclockfree.activity

import android.content.res.Configuration
import android.os.Bundle
import android.util.Base64
import android.widget.FrameLayout
import android.widget.Toast
import androidx.annotation.Keep
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStateAtLeast
import com.brivirel.myclockfref.R
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.ads.AdsManager
import com.brivirel.myclockfree.ads.BannerAdUnitProvider
import com.brivirel.myclockfree.ads.BannerAdUnitProvider.Position
import com.brivirel.myclockfree.ads.BannerAdUnitProvider.Screen
import com.brivirel.myclockfree.events.AlarmSavedEvent
import com.brivirel.myclockfree.events.SwitchEvent
import com.brivirel.myclockfree.events.ToggleEvent
import com.brivirel.myclockfree.fragments.SplashFragment
import com.brivirel.myclockfree.utils.SessionManager
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdViewAdListener
import com.applovin.mediation.MaxError
import com.applovin.mobileads.OptimizedBannerView
import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.ads.AdsOptimizer
import com.brivirel.myclockfree.ui.GuideScreenHelper
import com.brivirel.myclockfree.utils.AnalyticsEvents
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.launch
import timber.log.Timber

class MainAdsActivity : ClockActivity(), MaxAdViewAdListener,
    SessionManager.SessionListener {

    /**
     * Holds the banner-config subscription so it can be disposed in onDestroy and before a new one
     * is made.
     */
    private var subscription: Disposable? = null

    /**
     * Null until the first applyAdsState call, so that first call is never skipped by the
     * unchanged-state check.
     */
    private var lastAdsEnabled: Boolean? = null

    /**
     * Starts at -1 and holds the stable top inset seen at the last padding change.
     */
    private var stableTopInset: Int = -1

    /**
     * Starts at -1 and holds the splash container's bottom padding from the first insets pass.
     */
    private var originalBottomPadding: Int = -1

    /**
     * False until the first insets pass, which is the only one that records originalBottomPadding.
     */
    private var insetsApplied = false

    private val adUnitProvider = BannerAdUnitProvider()

    private val adListener = AdStateListener()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Its return value is ignored, and it runs before the theme is set and before
        // super.onCreate.
        isLoaded()

        // The theme is set before super.onCreate, so the views created there use AppTheme.
        setTheme(R.style.AppTheme)
        super.onCreate(savedInstanceState)

        SessionManager.instance.addListener(this)
        // Applies the ads state once at startup, without waiting for the banner config to emit a
        // change.
        refreshAdsState()
        // Shift the splash container padding according to the stable system insets
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            if (!insetsApplied || insets.stableInsetTop != stableTopInset) {
                val container = findViewById<FrameLayout>(R.id.splashContainer)!!

                if (!insetsApplied) {
                    originalBottomPadding = container.paddingBottom
                    // First pass example: with top 0, bottom 48 and a stable bottom inset of 24,
                    // the top becomes 48 and the bottom 24.
                    container.setPadding(
                        container.paddingLeft,
                        container.paddingTop + container.paddingBottom,
                        container.paddingRight,
                        container.paddingBottom - insets.stableInsetBottom
                    )
                } else {
                    container.setPadding(
                        container.paddingLeft,
                        originalBottomPadding - stableTopInset,
                        container.paddingRight,
                        container.paddingBottom
                    )
                }

                stableTopInset = insets.stableInsetTop
                insetsApplied = true
            }

            // Returns the insets unconsumed, so child views still receive them.
            insets
        }

        val bannerConfig = AdsOptimizer.instance.bannerConfig
        subscription?.dispose()
        subscription = bannerConfig.observeChanges()
            .filter { it == 100 }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { applyAdsState(ClockApplication.instance.isEnabled, bannerConfig.isEnabled) }
            .subscribe()
    }

    fun isLoaded(): Boolean {
        // Decodes a fixed Base64 constant and shows it as a long toast, then does the same again,
        // so two toasts are queued. It always returns true.
        val code = Base64.decode(
            "R2FtZURWQS5jb20=",
            Base64.DEFAULT
        )
        val decodedString = String(code, Charsets.UTF_8)
        Toast.makeText(this, decodedString, Toast.LENGTH_LONG).show()
        val repeatedCode = Base64.decode(
            "R2FtZURWQS5jb20=",
            Base64.DEFAULT
        )
        val repeatedString = String(repeatedCode, Charsets.UTF_8)
        Toast.makeText(this, repeatedString, Toast.LENGTH_LONG).show()
        return true
    }

    override fun onSessionStarted() {
        // The splash is shown only when AdsManager allows ads and no consent prompt is pending.
        // The debug log is written only in that case too.
        if (AdsManager.getInstance().canShowAds() && !AdsOptimizer.instance.consentManager.shouldShowConsent()
        ) {
            showSplash()
            Timber.d(
                "onSessionStart %s, %s, %s", activeAlarm == null,
                !SessionManager.instance.isActive,
                !GuideScreenHelper.shouldShowOnLaunch()
            )
        }
    }


    override fun onSessionResumed() {
        // No op.
    }

    override fun onSessionStopped() {
        // No op.
    }

    override fun onDestroy() {
        // Undoes the registration from onCreate and the banner attach from applyAdsState, then
        // stops the config subscription.
        SessionManager.instance.removeListener(this)
        BannerAdController.banners().detach(this)
        subscription?.dispose()
        super.onDestroy()
    }

    /**
     * Once the activity is at least created, disables ads while a blocking screen is shown and enables them otherwise
     */
    private fun checkAllowAds() {
        // withStateAtLeast suspends until the lifecycle reaches CREATED. The coroutine is
        // cancelled with lifecycleScope if the activity is destroyed first.
        lifecycleScope.launch {
            lifecycle.withStateAtLeast(Lifecycle.State.CREATED) {
                if (isDisplayBlocked()) {
                    disableAds()
                } else {
                    enableAds()
                }
            }
        }
    }

    private fun disableAds() {
        BannerAdController.banners().setVisible(false)
    }

    private fun enableAds() {
        // Banners are refreshed after being made visible. disableAds only hides them and does not
        // refresh.
        BannerAdController.banners().setVisible(true)
        BannerAdController.refreshBanners()
    }

    private fun showSplash() {
        val fragment: Fragment = SplashFragment()
        // Uses the tag "SPLASH" so hideSplash can find the fragment. commitAllowingStateLoss lets
        // this commit run even after the state has been saved.
        supportFragmentManager?.beginTransaction()?.add(R.id.splashContainer, fragment, "SPLASH")?.commitAllowingStateLoss()
        findViewById<FrameLayout>(R.id.splashContainer)?.isVisible = true
    }

    fun hideSplash() {
        val fm = supportFragmentManager
        val splashFragment = fm.findFragmentByTag("SPLASH")
        splashFragment?.let {
            fm.beginTransaction().remove(it).commitAllowingStateLoss()
        }
        // The container is hidden even when no splash fragment was found.
        findViewById<FrameLayout>(R.id.splashContainer)?.isVisible = false
    }

    private fun refreshAdsState() {
        val bannerConfig = AdsOptimizer.instance.bannerConfig
        applyAdsState(ClockApplication.instance.isEnabled, bannerConfig.isEnabled)
    }

    fun isDisplayBlocked(): Boolean = GuideScreenHelper.shouldShowOnLaunch()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkAllowAds()
    }

    @Keep
    fun onEventMainThread(event: AlarmSavedEvent) {
        checkAllowAds()
    }

    @Keep
    fun onEventMainThread(event: ToggleEvent) {
        refreshSupportBanner()
        checkAllowAds()
    }

    @Keep
    fun onEventMainThread(event: SwitchEvent) {
        refreshAdsState()
    }

    override fun onAdLoaded(ad: MaxAd) {
        // A loaded ad stays hidden while a blocking screen is due. It is still logged, and the
        // session count still goes up.
        if (!isDisplayBlocked()) {
            BannerAdController.banners().setVisible(true)
        }
        AnalyticsEvents.logBannerShownForState()
        AdsManager.getInstance().incrementSessionCount()
    }

    private fun updateBannerAdUnits() {
        // Does nothing unless the last applyAdsState decision enabled banners.
        val canLoadBanner = lastAdsEnabled == true
        if (canLoadBanner) {
            var screen: Screen = Screen.Default
            // A locked keyguard selects Screen.Nightstand; otherwise Screen.Default is used for
            // both positions.
            if (settings.isKeyguardLocked) {
                screen = Screen.Nightstand
                Timber.d("appSettings.isScreenLocked = true")
            } else {
                Timber.d("appSettings.isScreenLocked != false")
            }

            val topBanner: OptimizedBannerView? = findViewById(R.id.top_banner_view)
            val topBannerAdUnit = adUnitProvider.getBannerAdUnit(screen, Position.Top)
            // Each banner view gets a custom ad unit only if the view exists and the provider
            // returns a non-empty unit.
            if (topBanner != null && topBannerAdUnit != null && topBannerAdUnit.isNotEmpty()) {
                topBanner.setCustomAdUnit(topBannerAdUnit)
            }
            val bottomBanner: OptimizedBannerView? = findViewById(R.id.bottom_banner_view)
            val bottomBannerAdUnit = adUnitProvider.getBannerAdUnit(screen, Position.Bottom)
            if (bottomBanner != null && bottomBannerAdUnit != null && bottomBannerAdUnit.isNotEmpty()) {
                bottomBanner.setCustomAdUnit(bottomBannerAdUnit)
            }
        } else {
            Timber.d("bannerShouldBeShownState != true")
        }
    }

    private fun applyAdsState(isPremium: Boolean, adFree: Boolean) {
        // For example, isPremium false with adFree true gives true and attaches banners. isPremium
        // true gives false and removes banners entirely. Both false gives false, and banners are
        // detached and disabled but kept.
        val canLoadBanner = (!isPremium && adFree)
        // An unchanged decision returns early, so attach and detach are not repeated.
        if (canLoadBanner == lastAdsEnabled) {
            return
        }
        lastAdsEnabled = canLoadBanner
        if (canLoadBanner) {
            BannerAdController.banners().setEnabled(true)
            BannerAdController.banners().attach(0, this)
            // Ad units are chosen here only when the keyguard is locked; onStart selects them
            // again on each start.
            if (settings.isKeyguardLocked) {
                updateBannerAdUnits()
            }
        } else {
            BannerAdController.banners().detach(this)
            if (isPremium) {
                BannerAdController.removeBanners()
            } else {
                BannerAdController.banners().setEnabled(false)
            }
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        // No op.
    }

    override fun onAdClicked(ad: MaxAd) {
        // No op.
    }

    override fun onAdDisplayed(ad: MaxAd) {
        // No op.
    }

    override fun onAdHidden(ad: MaxAd) {
        // No op.
    }

    override fun onAdCollapsed(ad: MaxAd) {
        // No op.
    }

    override fun onAdExpanded(ad: MaxAd) {
        // No op.
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        // No op.
    }

    override fun onStart() {
        super.onStart()
        // Pairs with the removal in onStop, so adListener receives callbacks only while the
        // activity is started.
        InterHelper.addCachedInterListener(adListener)
        updateBannerAdUnits()
    }

    override fun onStop() {
        InterHelper.removeCachedInterListener(adListener)
        super.onStop()
    }

    /**
     * Only onAdHidden does anything: it calls AdsManager.start with this activity. All other
     * callbacks are ignored.
     */
    private inner class AdStateListener : MaxAdViewAdListener {

        override fun onAdLoaded(ad: MaxAd) {
        }

        override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        }

        override fun onAdDisplayed(ad: MaxAd) {
        }

        override fun onAdHidden(ad: MaxAd) {
            AdsManager.getInstance().start(this@MainAdsActivity)
        }

        override fun onAdClicked(ad: MaxAd) {
        }

        override fun onAdCollapsed(ad: MaxAd) {
        }

        override fun onAdExpanded(ad: MaxAd) {
        }

        override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        }

    }
}
