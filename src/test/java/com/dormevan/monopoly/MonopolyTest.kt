/*
 * Tests MonopolyImpl's one-time purchase flow with FakeBillingClient and a test oracle. The helper
 * builds Monopoly around a billing wrapper, sets the wrapper up with the fake client, and makes
 * Monopoly the fake's purchase listener. That way a billing flow feeds straight back into
 * verification. Verification goes to the oracle by default, but a test can pass a verifier that
 * accepts every purchase.
 */
package com.dormevan.monopoly

import android.app.Activity
import com.dormevan.RecordingSpiderSense
import com.dormevan.SingleDispatcherProvider
import com.dormevan.core.functional.Result
import com.dormevan.forget
import com.dormevan.monopoly.contracts.OraclePurchaseVerifier
import com.dormevan.monopoly.contracts.PurchaseVerifier
import com.dormevan.monopoly.contracts.VerificationResult
import com.dormevan.monopoly.internal.BillingClientWrapperImpl
import com.dormevan.monopoly.internal.MonopolyImpl
import com.dormevan.monopoly.internal.PendingVerificationStore
import com.dormevan.oracle.TestOracle
import com.dormevan.oracle.notNullCachedResponse
import com.dormevan.theirs.Theirs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import kotlinx.coroutines.test.TestScope
import kotlinx.coroutines.test.runTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class MonopolyTest {
    private val app = RuntimeEnvironment.getApplication()
    private val oracle = TestOracle(app)
    private val client = FakeBillingClient(PRODUCT)
    /**
     * Built but not set up; it is only passed to billing calls.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    @After
    fun stop() = oracle.stop()

    /** Monopoly as its factory builds it, with [client] handed to its billing client wrapper. */
    private fun TestScope.monopoly(verifier: PurchaseVerifier = OraclePurchaseVerifier(oracle.service, oracle.repository, MutableStateFlow(AvailableProducts()))) =
        BillingClientWrapperImpl(app).let { wrapper ->
            MonopolyImpl(
                app, oracle.repository.notNullCachedResponse().map { UserInfo.fromUser(it.me) }, MutableStateFlow(AvailableProducts()),
                verifier, null, null, wrapper, SingleDispatcherProvider(StandardTestDispatcher(testScheduler)),
                PendingVerificationStore(app), RecordingSpiderSense(), shouldTrackPurchaseEvents = false, shouldProvidePremiumStatusToSpiderSense = false,
            ).also { wrapper.setup(it, client); client.listener = it }
        }

    @Test
    fun paidOneTimePurchasesAreObserved() = runTest {
        oracle.refresh()
        // A paid purchase of the product, and a purchase of another product that is still awaiting
        // payment.
        client.purchases += listOf(FakeBillingClient.purchase(PRODUCT, "paid"), FakeBillingClient.purchase("other", "waiting", state = 4))
        // Only the paid purchase counts as active.
        assertEquals(listOf("paid"), monopoly().activeOneTimePurchases.first().map { it.purchaseToken })
    }

    @Test
    fun aPurchaseIsPaidOnlyWhenItsVerificationAccepts() = runTest {
        oracle.refresh()
        client.bought = FakeBillingClient.purchase(PRODUCT, "t1")
        // The default verifier posts the purchase to the oracle, and the refusal comes back as an
        // InvalidPurchase failure.
        val refused = monopoly().purchaseOneTimeProduct(activity, PRODUCT)
        assertEquals("InvalidPurchase", (refused as Result.Failure).error.type)
        assertTrue("POST /oracle/v2/users/purchases" in oracle.server.requests)
        // A refused purchase is never acknowledged.
        assertTrue(client.acknowledged.isEmpty())

        // Accepts any purchase list and returns empty user info and products.
        val accepting = object : PurchaseVerifier {
            override suspend fun verifyPurchases(purchases: List<MonopolyPurchase>) = VerificationResult.Success(UserInfo(), AvailableProducts())
        }
        // With verification accepting, the purchase succeeds and its token is acknowledged once.
        assertEquals(Result.Success(MonopolyFailure.PURCHASED), monopoly(accepting).purchaseOneTimeProduct(activity, PRODUCT))
        assertEquals(listOf("t1"), client.acknowledged)
    }

    @Test
    fun withoutTheStoreTheUserStaysUnpaid() = runBlocking {
        oracle.refresh()
        // Clears any Monopoly kept from an earlier test, so create builds a new one.
        Monopoly.forget()
        val monopoly = Monopoly.create(
            app, oracle.repository, oracle.service, object : Theirs { override val analytics = null }, null, RecordingSpiderSense(), null,
            object : Monopoly.Config { override val isEnabled = true },
        )
        // Through the public factory, with no fake client wired in, the purchase fails, nothing is
        // active and premium stays off.
        assertTrue(monopoly.purchaseOneTimeProduct(activity, PRODUCT) is Result.Failure)
        assertEquals(emptyList<MonopolyPurchase>(), monopoly.activeOneTimePurchases.first())
        assertFalse(monopoly.premiumStatus.first())
    }

    private companion object {
        const val PRODUCT = "com.brivirel.myclockfree.removeads"
    }
}
