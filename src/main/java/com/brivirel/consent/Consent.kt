/*
 * Wraps the headless consent SDK in a process-wide singleton. initialize stores the config and
 * starts the SDK. A successful start sets the initialized flag, sends onAccepted to consent
 * listeners and registers two broadcast receivers. SDK UI events flow through sdkEventListener to
 * the ConsentCallback list, while broadcast purpose statuses flow through the receivers to the
 * ConsentSettingsListener list. Session tracker screen-state events either restart the SDK or drop
 * the receivers. Both listener lists can be tied to a LifecycleOwner so that entries leave when
 * the owner is destroyed.
 */
package com.brivirel.consent

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.preference.PreferenceManager
import com.brivirel.android.AppContext
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.consent.analytics.ConsentAnalytics
import com.onetrust.otpublishers.headless.Public.DataModel.OTSdkParams
import com.onetrust.otpublishers.headless.Public.DataModel.OTUXParams
import com.onetrust.otpublishers.headless.Public.OTCallback
import com.onetrust.otpublishers.headless.Public.OTPublishersHeadlessSDK
import com.onetrust.otpublishers.headless.Public.OTUIDisplayReason.OTUIDisplayReason
import com.onetrust.otpublishers.headless.Public.Response.OTResponse
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

public object Consent {

  /**
   * Set by initialize before the first start and reused by every restart from observeSession.
   */
  private lateinit var config: ConsentConfig

  private val analytics by lazy {
    ConsentAnalytics()
  }

  /**
   * Copy-on-write, so each notify loop iterates a snapshot and a listener removed by a lifecycle
   * observer mid-loop doesn't break iteration.
   */
  private val consentListeners = CopyOnWriteArrayList<ConsentCallback>(ArrayList())

  private val promotionalListeners = CopyOnWriteArrayList<ConsentSettingsListener>(ArrayList())

  /**
   * False from the start of each startSdk call until the SDK reports success. While false,
   * showConsentUi refuses to run and addConsentListener skips its immediate onAccepted.
   */
  @Volatile
  private var initialized: Boolean = false

  @Volatile
  private var sessionStatusObserved: Boolean = false

  @SuppressLint("StaticFieldLeak")
  private var sdk: OTPublishersHeadlessSDK? = null

  private val sdkEventListener = object : ConsentEventListener() {
    // Runs for every save callback mapped in ConsentEventListener. Analytics is toggled from the
    // group status read after the save, so it ends up enabled only when C0019 now reports status
    // 1.
    override fun onConsentUpdated() {
      notifyConsentSaved()
      analytics.setEnabled(hasMainConsent)
    }

    override fun onShowBanner(reason: OTUIDisplayReason?) {
      analytics.start()
      notifyShown()
    }

    override fun allSDKViewsDismissed(viewName: String?) {
      // A banner close, matched ignoring case, is saved as a reject-all and handled like any other
      // save before the onDismiss that every dismissal sends.
      if (viewName?.equals("banner - close", true) == true) {
        sdk?.saveConsent("Banner - Reject All")
        onConsentUpdated()
      }
      notifyDismissed()
    }
  }

  private val promotionalReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      // A missing extra returns from onReceive. Malformed JSON or a missing status key throws,
      // runCatching swallows it, and no listener is called. Only status 1 means enabled:
      // {"status":1} gives true, while {"status":0} or 2 gives false.
      runCatching {
        val json = JSONObject(intent?.getStringExtra("OT_UCP_EVENT_STATUS") ?: return)
        val status = json.getInt("status")
        val isEnabled = status == 1
        promotionalListeners.forEach {
          it.setAnalyticsConsent(isEnabled)
        }
      }
    }
  }

  private val consentReceiver = object : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
      // Same parsing as promotionalReceiver, but the result goes to setAdsConsent on the same
      // settings listeners.
      runCatching {
        val json = JSONObject(intent?.getStringExtra("OT_UCP_EVENT_STATUS") ?: return)
        val status = json.getInt("status")
        val isEnabled = status == 1
        promotionalListeners.forEach {
          it.setAdsConsent(isEnabled)
        }
      }
    }
  }

  private fun startSdk(config: ConsentConfig, onComplete: () -> Unit = {}) {
    // Cleared first so that UI requests and the immediate onAccepted wait until this start
    // succeeds. A fresh SDK instance replaces any earlier one, with sdkEventListener attached
    // before startSDK.
    initialized = false
    sdk = OTPublishersHeadlessSDK(AppContext.requireApp).also {
      it.addEventListener(sdkEventListener)
    }
    val uxParams = OTUXParams.OTUXParamsBuilder.newInstance()
      .setOTSDKTheme("OT_THEME_APP_COMPACT_LIGHT_NO_ACTION_BAR")
      .build()

    val params: OTSdkParams = OTSdkParams.SdkParamsBuilder.newInstance()
      .shouldCreateProfile("false")
      .setOTUXParams(uxParams)
      .build()

    // Starts with the device's current language code; the callback decides whether the module
    // becomes ready.
    sdk!!.startSDK(config.url, config.appId, Locale.getDefault().language, params, object : OTCallback {
      override fun onSuccess(response: OTResponse) {
        // initialized goes true before listeners hear onAccepted. The receivers register only
        // after success, so a failed start leaves them unregistered.
        initialized = true
        onComplete()

        notifyAccepted()

        registerConsentReceiver()
        registerPromotionalReceiver()
      }

      override fun onFailure(response: OTResponse) {
        // initialized stays false, but onComplete still runs, so the session observer from
        // initialize is wired even when the first start fails.
        notifyError(ConsentException(response.responseCode, response.responseMessage))
        onComplete()
      }
    })

    // Runs on every start; the flag inside keeps it to a single subscription.
    observeSessionStatus()
  }

  // Drops the receivers once the session tracker reports event 202
  private fun observeSessionStatus() {
    if (sessionStatusObserved) return
    sessionStatusObserved = true
    SessionTracker.getInstance().screenStateObservable.doOnNext {
      if (it == 202) {
        unregisterConsentReceiver()
        unregisterPromotionalReceiver()
      }
    }.subscribe()
  }

  // Restarts the SDK whenever the session tracker reports event 101
  private fun observeSession() {
    // Each matching event builds a new SDK instance from the stored config with no completion
    // hook. initialize passes this function as onComplete, so it subscribes once per initialize
    // call.
    SessionTracker.getInstance().screenStateObservable
      .filter { it == 101 }
      .doOnNext {
        startSdk(config)
      }
      .subscribe()
  }

  private val isGrantedC0019 get() = isGroupConsented("C0019")

  public val hasMainConsent: Boolean
    get() {
      return isGrantedC0019
    }

  /**
   * False while no SDK instance exists.
   */
  public val isBanner: Boolean get() = sdk?.shouldShowBanner() ?: false

  public fun showConsentUi(showBanner: Boolean) {
    // Both guards log and return instead of throwing. The SDK must have started successfully, and
    // the current activity must be an AppCompatActivity.
    if (!initialized) {
      ConsentLogger.log("Module is not initialized yet.")
      return
    }
    val activity = SessionTracker.instance.currentActivity as? AppCompatActivity
    if (activity == null) {
      ConsentLogger.log("Unable to start consent screen. Application is not in foreground.")
      return
    }
    if (showBanner) {
      sdk?.showBannerUI(activity)
    } else {
      sdk?.setupUI(activity, 0)
    }
  }

  /**
   * Reads the value stored under the IAB TCF key in default shared preferences; a missing value
   * comes back as an empty string.
   */
  public fun getTcString(context: Context): String {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("IABTCF_TCString", "").orEmpty()
  }

  public fun getUsPrivacyString(context: Context): String {
    return PreferenceManager.getDefaultSharedPreferences(context).getString("IABUSPrivacy_String", "").orEmpty()
  }

  public fun addConsentListener(listener: ConsentCallback) {
    // A listener added after a successful start gets onAccepted at once, then stays in the list
    // for later events.
    if (initialized) {
      listener.onAccepted()
    }
    consentListeners.add(listener)
  }

  /**
   * Adds [listener] as [addConsentListener] does and removes it again when [owner] is destroyed.
   */
  public fun addConsentListener(owner: LifecycleOwner, listener: ConsentCallback) {
    addConsentListener(listener)
    // The observer's listener is set before the observer is registered, so ON_DESTROY always finds
    // it.
    owner.lifecycle.addObserver(ConsentListenerObserver().also { it.listener = listener })
  }

  /**
   * [listener] hears the ads and analytics purpose choices broadcast by the SDK until [owner] is
   * destroyed.
   */
  public fun addConsentSettingsListener(owner: LifecycleOwner, listener: ConsentSettingsListener) {
    // No immediate callback here: settings listeners hear only broadcasts that arrive after they
    // join.
    promotionalListeners.add(listener)
    owner.lifecycle.addObserver(PromotionalListenerObserver().also { it.listener = listener })
  }

  private fun registerConsentReceiver() {
    // Not exported, so broadcasts from other apps don't reach it. It is registered again on each
    // successful start.
    ContextCompat.registerReceiver(
      AppContext.requireApp,
      consentReceiver,
      IntentFilter("373a8060-4a93-432c-9c6e-e565733938f6"),
      ContextCompat.RECEIVER_NOT_EXPORTED,
    )
  }

  private fun registerPromotionalReceiver() {
    ContextCompat.registerReceiver(
      AppContext.requireApp,
      promotionalReceiver,
      IntentFilter("52f6c1e4-e984-4ca8-a699-8c33efe9f8d9"),
      ContextCompat.RECEIVER_NOT_EXPORTED,
    )
  }

  private fun unregisterConsentReceiver() {
    // unregisterReceiver throws for a receiver that isn't registered, for example after a failed
    // start; runCatching swallows that.
    runCatching {
      AppContext.requireApp.unregisterReceiver(consentReceiver)
    }
  }

  private fun unregisterPromotionalReceiver() {
    runCatching {
      AppContext.requireApp.unregisterReceiver(promotionalReceiver)
    }
  }

  /**
   * Starts the SDK. Once the first start finishes, either way, it subscribes to restart events via
   * observeSession.
   */
  public fun initialize(config: ConsentConfig) {
    Consent.config = config
    startSdk(config, ::observeSession)
  }

  private fun notifyConsentSaved() {
    consentListeners.forEach {
      it.onRejected()
    }
  }

  private fun notifyDismissed() {
    consentListeners.forEach {
      it.onDismiss()
    }
  }

  private fun notifyError(exception: ConsentException) {
    consentListeners.forEach {
      it.onError(exception)
    }
  }

  private fun notifyAccepted() {
    consentListeners.forEach {
      it.onAccepted()
    }
  }

  private fun notifyShown() {
    consentListeners.forEach {
      it.onShown()
    }
  }

  /**
   * Only an SDK status of exactly 1 counts; a missing SDK or any other status gives false.
   */
  private fun isGroupConsented(id: String): Boolean {
    return sdk?.getConsentStatusForGroupId(id) == 1
  }

  /**
   * Removes its listener on ON_DESTROY and ignores every other lifecycle event.
   */
  private class ConsentListenerObserver : LifecycleEventObserver {

    lateinit var listener: ConsentCallback

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      if (Lifecycle.Event.ON_DESTROY == event) {
        consentListeners.remove(listener)
      }
    }
  }

  private class PromotionalListenerObserver : LifecycleEventObserver {

    lateinit var listener: ConsentSettingsListener

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
      if (Lifecycle.Event.ON_DESTROY == event) {
        promotionalListeners.remove(listener)
      }
    }
  }
}
