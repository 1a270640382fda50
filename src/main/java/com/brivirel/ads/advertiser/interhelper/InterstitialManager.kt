/*
 * Wraps one lazily created OptimizedInterstitial and relays its MaxAdListener callbacks to every
 * registered listener. loadAd creates the instance on first use and starts a load, optionally
 * arming an await timer. onAdLoaded cancels that timer and arms an expiry timer, which later
 * reloads or destroys the ad depending on session state. Both timers are Handler messages, so a
 * newer schedule of the same kind replaces the older one. Session codes from the tracker's
 * screen-state stream toggle sessionStarted or tear down an ad that is on screen.
 */
package com.brivirel.ads.advertiser.interhelper

import android.content.Context
import android.os.Handler
import android.os.Message
import com.ads.config.inter.InterConfig
import com.ads.web.WebClientUtils
import com.brivirel.ads.AdsOptimizer
import com.brivirel.android.sessiontracker.SessionTracker
import com.applovin.impl.mediation.MaxErrorImpl
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxAdListener
import com.applovin.mediation.MaxError
import com.applovin.mobileads.OptimizedInterstitial
import io.reactivex.disposables.Disposable
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.TimeUnit

class InterstitialManager : MaxAdListener {

    /**
     * Copy-on-write set, so listeners can add or remove themselves from inside a callback while
     * forEach iterates; a listener added twice is stored once.
     */
    private val listeners: MutableSet<MaxAdListener> = CopyOnWriteArraySet()
    private val config: InterConfig = AdsOptimizer.getInstance().interConfig
    /**
     * Created by loadAd and cleared by destroyInterstitial or destroyShowing; once set, later
     * loadAd calls reuse it and ignore their adUnitId and params.
     */
    private var interstitial: OptimizedInterstitial? = null
    /**
     * Last ad from onAdLoaded, kept so destroyShowing can raise onAdHidden for it.
     */
    private var ad: MaxAd? = null
    private var sessionStarted = false

    /**
     * Delay before a loaded but unshown ad expires: 3,600,000 ms from defaultTimeoutMillis.
     */
    private var timeout = defaultTimeoutMillis

    /**
     * Subscribes at construction, so session codes reach handleAction from the moment the manager
     * exists.
     */
    private var subscription: Disposable? = SessionTracker.getInstance().screenStateObservable
        .subscribe(::handleAction)

    /**
     * Handler(Callback) binds to the constructing thread's Looper, so the manager must be created
     * on a thread that has one; returning true marks each message as handled.
     */
    private val handler = Handler { msg: Message ->
        when (msg.what) {
            WHAT_SHOW_EXPIRED -> {
                log("received action: loaded interstitial expired")

                // Outside a session the expired ad is dropped rather than reloaded, so the next
                // loadAd builds a fresh instance.
                if (sessionStarted) {
                    reloadAd()
                } else {
                    log("skip reload interstitial. reason: session not started")
                    destroyInterstitial()
                }
            }
            WHAT_AWAIT_EXPIRED -> {
                log("received action: interstitial await time expired")
                cancelLoading()
            }
        }
        true
    }

    val isEnabled: Boolean
        get() = config.isEnabled.also {
            log("isEnabled=${it}")
        }

    val isReady: Boolean
        get() = (interstitial?.isReady == true).also {
            log("isReady=$it")
        }

    val isLoading: Boolean
        get() = (interstitial?.isLoading == true).also {
            log("isLoading=$it")
        }

    val isShowing: Boolean
        get() = (interstitial?.isShowing == true).also {
            log("isShowing=$it")
        }

    fun addListener(listener: MaxAdListener) {
        listeners.add(listener)
    }

    fun cancelMessages(what: Int) {
        handler.removeMessages(what)
    }

    fun cancelLoading() {
        // A no-op once the load has finished, so listeners never get a synthetic failure after a
        // real result.
        if (isLoading) {
            log("cancel loading")
            destroyInterstitial()

            listeners.forEach {
                // emulate failed on load callback
                it.onAdLoadFailed("", MaxErrorImpl("Interstitial await time expired"))
            }
        }
    }

    fun destroyInterstitial() {
        log("destroy Interstitial, exists: ${interstitial != null}")
        // The listener is removed before destroy so no callback from the dying instance reaches
        // this manager.
        interstitial?.let {
            it.removeAdListener(this)
            it.destroy()
        }
        interstitial = null
        ad = null
    }

    fun destroyShowing() {
        // Local copies let the fields be cleared first, so code reacting to the emitted onAdHidden
        // sees no interstitial.
        val inter = interstitial
        val myAd = ad
        if (inter != null && inter.isShowing) {
            log("destroy showing Interstitial")
            interstitial = null
            ad = null

            inter.removeAdListener(this)
            // This manager was already detached from the instance, so onAdHidden is raised here by
            // hand to tell listeners the ad is gone.
            myAd?.let { onAdHidden(it) }
            inter.destroy()

            // Finishes the top activity only when AdsOptimizer reports being in an ad activity.
            if (AdsOptimizer.getInstance().isInAdActivity()) {
                SessionTracker.getInstance().topActivity?.finish()
            }
        }
    }

    fun loadAd(
        context: Context,
        adUnitId: String?,
        timeToWaitMs: Long = 0L,
        params: Map<String, String> = emptyMap()
    ): Boolean {
        // Returns false with no side effects when disabled, without an ad unit or offline; true
        // means a new load was started.
        if (!isEnabled) {
            log("disabled by config")
            return false
        }
        if (adUnitId == null) {
            log("adUnit empty")
            return false
        }
        if (!WebClientUtils.isNetworkAvailable(context)) {
            log("no connection")
            return false
        }
        var inter = interstitial
        if (inter == null) {
            val activity = AdsOptimizer.getActivityFromContext(context)
            if (activity == null) {
                log("skip load Interstitial. application is not in foreground")
                return false
            }
            // Built from the activity resolved from the context, not from the raw context.
            inter = OptimizedInterstitial(activity, adUnitId)
            inter.addAdListener(this)
            inter.setLocalExtras(params)
            interstitial = inter
        }

        return when {
            // A ready or in-flight ad is not reloaded; the caller gets false and no await timer is
            // armed.
            inter.isReady || inter.isLoading -> {
                log("skip load Interstitial. ready=${inter.isReady}, loading=${inter.isLoading}")
                false
            }
            else -> {
                log("load Interstitial")
                inter.loadAd()

                // Example: timeToWaitMs = 5000 arms WHAT_AWAIT_EXPIRED, and if onAdLoaded does not
                // arrive within 5000 ms, cancelLoading runs. Zero arms no timer, so the load may
                // take as long as it needs.
                if (timeToWaitMs != 0L) {
                    log("schedule await in $timeToWaitMs ms")
                    scheduleMessage(WHAT_AWAIT_EXPIRED, timeToWaitMs)
                }

                true
            }
        }
    }

    override fun onAdClicked(ad: MaxAd) {
        log("interstitial clicked")
        listeners.forEach {
            it.onAdClicked(ad)
        }
    }

    override fun onAdDisplayFailed(ad: MaxAd, error: MaxError) {
        log("interstitial display failed")
        listeners.forEach {
            it.onAdDisplayFailed(ad, error)
        }
    }

    override fun onAdDisplayed(ad: MaxAd) {
        log("interstitial displayed")
        // A shown ad no longer needs the expiry reload.
        cancelMessages(WHAT_SHOW_EXPIRED)
        listeners.forEach {
            it.onAdDisplayed(ad)
        }
    }

    override fun onAdHidden(ad: MaxAd) {
        log("interstitial dismissed")

        listeners.forEach {
            it.onAdHidden(ad)
        }
    }

    override fun onAdLoadFailed(adUnitId: String, error: MaxError) {
        log("interstitial failed")
        listeners.forEach {
            it.onAdLoadFailed(adUnitId, error)
        }
    }

    override fun onAdLoaded(ad: MaxAd) {
        log("interstitial loaded")
        this.ad = ad
        listeners.forEach {
            it.onAdLoaded(ad)
        }
        // Stopping the await timer keeps cancelLoading from firing after success; the expiry timer
        // is then armed, and armed again after each reload.
        cancelMessages(WHAT_AWAIT_EXPIRED)

        scheduleMessage(WHAT_SHOW_EXPIRED, timeout)
    }

    fun removeListener(listener: MaxAdListener) {
        listeners.remove(listener)
    }

    fun scheduleMessage(what: Int, delayMillis: Long) {
        handler.apply {
            // Removes any pending message of the same kind, so at most one per kind is queued.
            cancelMessages(what)
            sendEmptyMessageDelayed(what, delayMillis)
        }
    }

    fun showAd(params: Map<String, String>? = null): Boolean {
        if (isReady) {
            log("show Interstitial")
            // Non-null params replace the local extras set at creation before the ad is shown.
            params?.let { interstitial?.setLocalExtras(it) }
            interstitial?.showAd()
            return true
        }
        log("can't show Interstitial")
        return false
    }

    fun log(message: String) {
        InterHelperLogger.debug("$TAG $message")
    }

    companion object {
        private const val TAG = "[InterstitialManager]"

        private const val WHAT_SHOW_EXPIRED = 1
        private const val WHAT_AWAIT_EXPIRED = 2

        private val defaultTimeoutMillis = TimeUnit.HOURS.toMillis(1L)
    }

    fun reloadAd() {
        interstitial?.let {
            log("reload Interstitial")
            it.loadAd()
        }
    }

    // reacts to state codes emitted by the session tracker
    fun handleAction(action: Int) {
        // 202 tears down an ad that is on screen, while 101 and 200 toggle the flag the expiry
        // handler checks.
        when (action) {
            202 -> destroyShowing()
            101 -> sessionStarted = true
            200 -> sessionStarted = false
            else -> Unit // ignored
        }
    }
}
