/*
 * Starts the Consent module through ModuleType.Consent's initializer with a Config parsed from a
 * consent JSON block, and records what listeners receive. Each test registers its listeners with
 * an activity as their owner. The tests cover an accepted start, an error for a blank app id, and
 * purpose broadcasts that reach a settings listener only until its owner is destroyed.
 */
package com.brivirel.consent

import android.content.Intent
import android.os.Looper
import androidx.activity.ComponentActivity
import com.brivirel.android.AppContext
import com.brivirel.android.config.Config
import com.brivirel.android.config.StagFactory
import com.brivirel.android.module.ModuleType
import com.brivirel.android.resetPlatformSingletons
import com.google.gson.GsonBuilder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentModuleTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * Callback events in arrival order; the tests read only the last one, so earlier events such
     * as shown don't affect them.
     */
    private val events = mutableListOf<String>()
    private val callback = object : ConsentCallback {
        override fun onAccepted() { events += "accepted" }
        override fun onRejected() { events += "rejected" }
        override fun onShown() { events += "shown" }
        override fun onError(exception: ConsentException) { events += "error ${exception.code}" }
        override fun onDismiss() { events += "dismissed" }
    }

    @Before
    fun setUp() {
        // AppContext has to hold this test's application before the module starts, after the
        // previous test's application is cleared.
        resetPlatformSingletons()
        AppContext.init(app)
    }

    private fun startModule(consentBlock: String) {
        // Wrapping the block under "consent" lets the Stag adapters fill Config's consent block as
        // they would from the asset.
        val config = GsonBuilder().registerTypeAdapterFactory(StagFactory()).create()
            .fromJson("""{"consent":$consentBlock}""", Config::class.java)
        // moduleInitializer is nullable; Consent must have one, and !! fails the test otherwise.
        ModuleType.Consent.moduleInitializer!!.initModule(app, config)
    }

    @Test
    fun moduleStartsConsentWithoutAnyConsentUi() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        Consent.addConsentListener(activity.get(), callback)
        startModule("""{"app_id":"myclock-consent","app_url":"consent-cdn.example"}""")

        assertEquals("accepted", events.last())
        // The accepted start leaves isBanner and hasMainConsent false.
        assertFalse(Consent.isBanner)
        assertFalse(Consent.hasMainConsent)
        activity.destroy()
    }

    @Test
    fun aFailedStartReachesTheListenersAsAnError() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        Consent.addConsentListener(activity.get(), callback)
        // An app id of only a space makes the start fail, and listeners get onError with code 400.
        startModule("""{"app_id":" ","app_url":"consent-cdn.example"}""")

        assertEquals("error 400", events.last())
        activity.destroy()
    }

    @Test
    fun purposeBroadcastsReachSettingsListenersUntilTheirOwnerIsDestroyed() {
        val choices = mutableListOf<String>()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        Consent.addConsentSettingsListener(activity.get(), object : ConsentSettingsListener {
            override fun setAnalyticsConsent(enabled: Boolean) { choices += "analytics $enabled" }
            override fun setAdsConsent(enabled: Boolean) { choices += "ads $enabled" }
        })
        startModule("""{"app_id":"myclock-consent","app_url":"consent-cdn.example"}""")

        fun send(action: String, status: String) {
            // setPackage keeps the broadcast inside the app. The status extra is a JSON object,
            // where status 1 gives enabled true and 0 gives false.
            app.sendBroadcast(Intent(action).setPackage(app.packageName).putExtra("OT_UCP_EVENT_STATUS", status))
            shadowOf(Looper.getMainLooper()).idle()
        }
        // This first action reaches setAnalyticsConsent, and the second one reaches setAdsConsent.
        send("52f6c1e4-e984-4ca8-a699-8c33efe9f8d9", """{"status":1}""")
        send("373a8060-4a93-432c-9c6e-e565733938f6", """{"status":0}""")
        // A status extra that is not JSON produces no settings call.
        send("373a8060-4a93-432c-9c6e-e565733938f6", "not json")
        activity.destroy()
        // After the owner is destroyed its listener is gone, so this repeat of the first broadcast
        // adds nothing.
        send("52f6c1e4-e984-4ca8-a699-8c33efe9f8d9", """{"status":1}""")

        assertEquals(listOf("analytics true", "ads false"), choices)
    }
}
