package com.dormevan.monopoly.internal

import com.android.billingclient.api.BillingClient
import com.dormevan.core.functional.Result
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.monopoly.AvailableProducts
import com.dormevan.monopoly.BillingFailure
import com.dormevan.monopoly.MonopolyLogEvents
import com.dormevan.monopoly.MonopolyPurchase
import com.dormevan.monopoly.PurchaseState2
import com.dormevan.monopoly.contracts.PurchaseVerifier
import com.dormevan.monopoly.contracts.VerificationResult
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.ext.toPurchaseIdentifiersEvent
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.theirs.firebaseanalytics.FirebaseAnalyticsTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

/**
 * Verifies paid purchases with [purchaseVerifier] and acknowledges the verified ones in the store.
 *
 * A purchase awaiting payment is not verified yet (pending). While a verification runs, the
 * [repository] keeps it marked as under way, so that one cut short (the app stopped, the backend
 * not reached) is taken up again at the next start; a refused purchase is not retried. Each
 * verification runs in [coroutineScope], so a caller that goes away does not cut it short.
 */
internal class PurchaseVerificationService(
    private val purchaseVerifier: PurchaseVerifier,
    private val availableProductsFlow: Flow<AvailableProducts>,
    private val billingClientWrapper: BillingClientWrapper,
    private val repository: PurchaseOperations,
    private val spiderSenseLogger: SpiderSenseApi,
    private val coroutineScope: CoroutineScope,
    @Suppress("UNUSED_PARAMETER") firebaseAnalytics: FirebaseAnalyticsTracker?,
    private val pico: Pico?,
    private val shouldTrackPurchaseEvents: Boolean,
) {
    suspend fun verifyPurchase(purchase: MonopolyPurchase): Result<BillingFailure, PurchaseOutcome> =
        coroutineScope.async {
            when (purchase.purchaseState) {
                PurchaseState2.PENDING -> Result.Success(PurchaseOutcome.PendingState(purchase.purchaseToken))
                PurchaseState2.PURCHASED -> verifyPaid(purchase)
                PurchaseState2.UNSPECIFIED -> Result.Failure(
                    BillingFailure("UnspecifiedState", "The store did not tell the state of the purchase.")
                )
            }
        }.await()

    /**
     * Verifies the paid purchases in the store again after a verification was cut short; the
     * outcome of the last one, or a failure when there is none.
     */
    suspend fun verifyPendingPurchases(): Result<BillingFailure, PurchaseOutcome> {
        val paid = listOf(BillingClient.ProductType.INAPP, BillingClient.ProductType.SUBS).flatMap { type ->
            when (val result = billingClientWrapper.queryPurchases(type)) {
                is Result.Success -> result.value.filter { it.purchaseState == PurchaseState2.PURCHASED }
                is Result.Failure -> return Result.Failure(result.error.toBillingFailure())
            }
        }
        if (paid.isEmpty()) {
            repository.stop()
            return Result.Failure(BillingFailure("NoPurchase", "No paid purchase to verify."))
        }
        return paid.map { verifyPurchase(it) }.last()
    }

    private suspend fun verifyPaid(purchase: MonopolyPurchase): Result<BillingFailure, PurchaseOutcome> {
        repository.start()
        return when (val verification = purchaseVerifier.verifyPurchases(listOf(purchase))) {
            is VerificationResult.Success -> {
                repository.stop()
                if (!purchase.isAcknowledged) {
                    val acknowledged = billingClientWrapper.acknowledgePurchase(purchase.purchaseToken)
                    if (acknowledged is Result.Failure) {
                        // Left unacknowledged, it is verified and acknowledged again at the next start.
                        spiderSenseLogger.addLogger(MonopolyLogEvents.handleUnacknowledgedError(acknowledged.error))
                    }
                }
                trackPurchaseIdentifiers(purchase)
                Result.Success(PurchaseOutcome.PurchasedState(purchase.purchaseToken))
            }
            is VerificationResult.InvalidPurchases -> {
                repository.stop()
                spiderSenseLogger.addLogger(
                    MonopolyLogEvents.verificationFailed(purchase.productId, verification.message, verification.info)
                )
                Result.Failure(BillingFailure("InvalidPurchase", verification.message))
            }
            is VerificationResult.Error -> {
                repository.reconnect()
                spiderSenseLogger.addLogger(
                    MonopolyLogEvents.verificationFailed(purchase.productId, verification.message, verification.info)
                )
                Result.Failure(BillingFailure(verification.errorType, verification.message))
            }
        }
    }

    private suspend fun trackPurchaseIdentifiers(purchase: MonopolyPurchase) {
        if (!shouldTrackPurchaseEvents || pico == null) return
        val product = availableProductsFlow.first().oneTimeProducts.firstOrNull { it.productId == purchase.productId }
        val price = ErrorInfo().apply {
            product?.let {
                putNumber("price_amount_micros", it.priceAmountMicros)
                putString("price_currency_code", it.priceCurrencyCode)
            }
        }
        pico.trackEvent(
            PicoEvent.toPurchaseIdentifiersEvent(
                productId = purchase.productId.orEmpty(),
                purchaseToken = purchase.purchaseToken,
                purchaseTimeMillis = purchase.purchaseTimeMillis,
                additionalInfo = price,
            )
        )
    }
}
