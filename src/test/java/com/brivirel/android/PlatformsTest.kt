/*
 * Starts the platforms with the Google premium settings on Robolectric's application and checks
 * the results. It checks the timestamps the modules emit, the init flow chosen, the session
 * tracker's state, an acceptance that reaches a registered consent listener, and values read from
 * the config asset. setUp clears the shared singletons first, so the start runs against this
 * test's application.
 */
package com.brivirel.android

import com.brivirel.android.init.InitFlowFactory
import com.brivirel.android.init.PlainInitFlow
import com.brivirel.android.sessiontracker.SessionTracker
import com.brivirel.consent.Consent
import com.brivirel.consent.ConsentCallback
import com.brivirel.consent.ConsentException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PlatformsTest {

    @Before
    fun setUp() = resetPlatformSingletons()

    @Test
    fun startInitsTheConfiguredModulesInOrderAndAnswersConfigValues() {
        // Subscribing before start captures the timestamps emitted during start, in their order.
        val timestamps = Platforms.timestampSubject.test()
        var accepted = false
        Consent.addConsentListener(object : ConsentCallback {
            override fun onAccepted() { accepted = true }
            override fun onRejected() = Unit
            override fun onShown() = Unit
            override fun onError(exception: ConsentException) = Unit
            override fun onDismiss() = Unit
        })

        Platforms.start(RuntimeEnvironment.getApplication(), null, googlePremiumSettings)

        // SessionTracker (101/102), Consent (125/126), then Advertiser (107/108); DeviceInfo is absent
        timestamps.assertValues(101L, 102L, 125L, 126L, 107L, 108L)
        assertTrue(InitFlowFactory().createInitFlow() is PlainInitFlow)
        assertTrue(SessionTracker.getInstance().initialized)
        // Start alone, with no consent screen, ends in the listener's onAccepted.
        assertTrue(accepted)
        assertEquals("market://details?id=com.brivirel.myclockfree", Platforms.getConfigValue("rate_url"))
        assertEquals("market://details?id=", Platforms.getConfigValue("market_prefix"))
        // A key absent from the config makes getConfigValue throw NullPointerException instead of
        // returning null.
        assertThrows(NullPointerException::class.java) { Platforms.getConfigValue("no_such_key") }
    }
}
