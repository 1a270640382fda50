/*
 * Implements the Monopoly billing API on top of a BillingClientWrapper and also serves as that
 * wrapper's purchase-update listener. A one-time purchase stores a CompletableDeferred in
 * purchaseResult, launches the billing flow and suspends until a result is handed to that
 * deferred. The result comes from a launch failure, from a cancellation or error in
 * onPurchasesUpdated, or from verification through PurchaseVerificationService. At construction
 * the class registers the listener and, on the IO dispatcher, re-verifies pending and
 * unacknowledged purchases before refreshing one-time purchases. Query results feed replaying
 * shared flows of active purchases, and premium status combines user info with a nullable
 * override.
 */
package com.dormevan.monopoly.internal

import android.app.Activity
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dormevan.core.coroutines.DispatcherProvider
import com.dormevan.core.extensions.onSubscriptionAction
import com.dormevan.core.functional.Result
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.monopoly.AvailableProducts
import com.dormevan.monopoly.BillingFailure
import com.dormevan.monopoly.Monopoly
import com.dormevan.monopoly.MonopolyFailure
import com.dormevan.monopoly.MonopolyLogEvents
import com.dormevan.monopoly.MonopolyPurchase
import com.dormevan.monopoly.ProductInfo
import com.dormevan.monopoly.PurchaseRecord
import com.dormevan.monopoly.PurchaseState
import com.dormevan.monopoly.PurchaseState2
import com.dormevan.monopoly.TrackingData
import com.dormevan.monopoly.UserInfo
import com.dormevan.monopoly.contracts.PurchaseVerifier
import com.dormevan.monopoly.internal.extensions.sendFailure
import com.dormevan.monopoly.internal.extensions.sendSuccess
import com.dormevan.monopoly.internal.extensions.withDebugLog
import com.dormevan.pico.Pico
import com.dormevan.pico.domain.entities.PicoEvent
import com.dormevan.pico.domain.entities.additionalInfo.user.UserAdditionalInfoSupplier
import com.dormevan.pico.ext.purchaseCanceled
import com.dormevan.pico.ext.purchaseCompleted
import com.dormevan.pico.ext.purchaseFailed
import com.dormevan.pico.ext.purchaseInitiated
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.withPrefixCategory
import com.dormevan.theirs.firebaseanalytics.FirebaseAnalyticsTracker
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Acts both as the public Monopoly API and as the PurchasesUpdatedListener passed to
 * billingClientWrapper.setup in init, so billing callbacks arrive in onPurchasesUpdated of this
 * same instance.
 */
internal class MonopolyImpl(
    private val context: Context,
    private val userInfoFlow: Flow<UserInfo>,
    private val availableProductsFlow: Flow<AvailableProducts>,
    private val purchaseVerifier: PurchaseVerifier,
    private val firebaseAnalytics: FirebaseAnalyticsTracker?,
    private val pico: Pico?,
    val billingClientWrapper: BillingClientWrapper,
    private val dispatcherProvider: DispatcherProvider,
    private val repository: PurchaseOperations,
    spiderSense: SpiderSenseApi,
    private val shouldTrackPurchaseEvents: Boolean,
    shouldProvidePremiumStatusToSpiderSense: Boolean,
) : Monopoly, PurchasesUpdatedListener {
    private val spiderSenseLogger = spiderSense.withPrefixCategory("monopoly")

    /**
     * Every background job here runs in this scope on the IO dispatcher: the startup checks,
     * per-purchase verification and the premium collector. The same scope is handed to
     * PurchaseVerificationService.
     */
    private val coroutineScope = CoroutineScope(dispatcherProvider.ioDispatcher())

    /**
     * Last known purchase status, written by both query refreshes, the listener and the emit
     * helpers. Whichever writer ran last wins, so a PENDING set by the subscription query can be
     * replaced by the one-time query's result.
     */
    private val purchaseState = MutableStateFlow(PurchaseState.UNDEFINED)
    /**
     * With replay = 1 and DROP_OLDEST only the latest list is kept, so emit never suspends and a
     * new collector immediately sees the most recent query result.
     */
    private val activeSubscriptionPurchasesFlow = MutableSharedFlow<List<MonopolyPurchase>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )
    /**
     * The getter builds a new wrapped flow on each access and passes the subscription refresh to
     * onSubscriptionAction. The stored list itself changes only through
     * refreshActiveSubscriptionProducts.
     */
    override val activeSubscriptionPurchases: Flow<List<MonopolyPurchase>>
        get() = activeSubscriptionPurchasesFlow
            .onSubscriptionAction { refreshActiveSubscriptionProducts() }

    private val activeOneTimePurchasesFlow = MutableSharedFlow<List<MonopolyPurchase>>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /**
     * Unlike the subscription property, this wrapped flow is built once at construction and then
     * reused.
     */
    override val activeOneTimePurchases =
        activeOneTimePurchasesFlow
            .onSubscriptionAction { refreshActiveOneTimeProducts() }

    private val activeOneTimeProductIds: Flow<List<String>> = ProductIdFlow(activeOneTimePurchases)

    /**
     * A null value means the status comes from user info. Any non-null value replaces it in
     * premiumStatus. setPremiumStatus writes to this same flow.
     */
    override val premiumStatusState = MutableStateFlow<Boolean?>(null)

    /**
     * Built on first use. combine emits once both sources have a value and again on each later
     * change of either. For example, an override of false while userInfo.isPremium is true yields
     * false, and a null override yields userInfo.isPremium.
     */
    override val premiumStatus: Flow<Boolean> by lazy {
        combine(
            userInfoFlow,
            premiumStatusState,
        ) { userInfo, premiumOverride ->
            premiumOverride ?: userInfo.isPremium
        }
    }

    private val purchasedProductIds: Flow<List<String>> = ProductIdListFlow(userInfoFlow)
    private val productInfos: Flow<List<ProductInfo>> = ProductsFlow(userInfoFlow)
    private val purchaseRecords: Flow<List<PurchaseRecord>> = PurchasesFlow(userInfoFlow)

    /**
     * Deferred for the purchase that purchaseOneTimeProduct is currently awaiting, or null when no
     * purchase is running. The listener and the emit helpers hand results only to this slot.
     */
    private var purchaseResult:
        CompletableDeferred<Result<BillingFailure, PurchaseOutcome>>? = null

    /**
     * Verification is delegated here. The service shares this class's scope, logger and
     * repository, and its outcomes are routed back into purchaseResult by handlePurchase and
     * checkHasPendingPurchaseVerification.
     */
    private val purchaseHandler = PurchaseVerificationService(
        purchaseVerifier = purchaseVerifier,
        availableProductsFlow = availableProductsFlow,
        billingClientWrapper = billingClientWrapper,
        repository = repository,
        spiderSenseLogger = spiderSenseLogger,
        coroutineScope = coroutineScope,
        firebaseAnalytics = firebaseAnalytics,
        pico = pico,
        shouldTrackPurchaseEvents = shouldTrackPurchaseEvents,
    )

    init {
        // Registers this instance as the purchase listener before any purchase can be launched.
        billingClientWrapper.setup(this)
        // The three startup steps run in sequence in one coroutine. Pending verification comes
        // first, then re-handling of purchased tokens that are unacknowledged or unknown, and last
        // the one-time refresh that seeds activeOneTimePurchasesFlow.
        coroutineScope.launch {
            checkHasPendingPurchaseVerification()
            handleUnacknowledgedCompletedPurchases()
            refreshActiveOneTimeProducts()
        }
        pico?.setUserInfoProvider(object : UserAdditionalInfoSupplier {
            // Runs on every request for extra user info and takes the current first value of
            // premiumStatus, so it reflects overrides set after construction.
            override suspend fun invoke() = ErrorInfo().also {
                val isPremium = premiumStatus.first()
                it["is_premium_user"] = isPremium
            }
        })
        if (shouldProvidePremiumStatusToSpiderSense) {
            // The collector keeps running in coroutineScope for as long as premiumStatus keeps
            // emitting.
            coroutineScope.launch {
                // The info provider is set again on every premium status emission.
                premiumStatus.collect { isPremium ->
                    spiderSense.setInfoProvider { ErrorInfo().putBoolean("is_premium_user", isPremium) }
                }
            }
        }
    }

    /**
     * Queries subscription purchases. Only PURCHASED entries are published, and any PENDING entry
     * only changes purchaseState. For example, [PENDING a, PURCHASED b] emits [b] and sets
     * PENDING.
     */
    private suspend fun refreshActiveSubscriptionProducts() {
        billingClientWrapper.queryPurchases(BillingClient.ProductType.SUBS).also { result ->
            when (result) {
                is Result.Success -> {
                    val pending =
                        result.value.any { it.purchaseState == PurchaseState2.PENDING }
                    val purchased =
                        result.value.filter { it.purchaseState == PurchaseState2.PURCHASED }
                    purchaseState.value =
                        if (pending) PurchaseState.PENDING else PurchaseState.UNDEFINED
                    activeSubscriptionPurchasesFlow.emit(purchased)
                }

                is Result.Failure -> {
                    // On a failed query, subscribers see an empty list instead of the previous
                    // one, and the error is logged.
                    purchaseState.value = PurchaseState.UNDEFINED
                    activeSubscriptionPurchasesFlow.emit(emptyList())
                    val event = MonopolyLogEvents.subsQueryError(result.error)
                    logSpiderSenseEvent(event)
                }
            }
        }
    }

    /**
     * Follows the same procedure as the subscription refresh, but for INAPP products. It is
     * public, so callers can force a refresh, and it also runs at startup.
     */
    override suspend fun refreshActiveOneTimeProducts() {
        billingClientWrapper.queryPurchases(BillingClient.ProductType.INAPP).also { result ->
            when (result) {
                is Result.Success -> {
                    val pending =
                        result.value.any { it.purchaseState == PurchaseState2.PENDING }
                    val purchased =
                        result.value.filter { it.purchaseState == PurchaseState2.PURCHASED }
                    purchaseState.value =
                        if (pending) PurchaseState.PENDING else PurchaseState.UNDEFINED
                    activeOneTimePurchasesFlow.emit(purchased)
                }

                is Result.Failure -> {
                    // A failure likewise replaces the one-time list with an empty one and logs an
                    // in-app query error.
                    purchaseState.value = PurchaseState.UNDEFINED
                    activeOneTimePurchasesFlow.emit(emptyList())
                    val event = MonopolyLogEvents.inAppQueryError(result.error)
                    logSpiderSenseEvent(event)
                }
            }
        }
    }

    /**
     * Returns only after a result is handed to purchaseResult. That happens here if launching the
     * billing flow fails, and otherwise in onPurchasesUpdated or the emit helpers. Successful
     * outcomes are mapped through toPurchaseStatus, and failures are returned as they are.
     */
    override suspend fun purchaseOneTimeProduct(
        activity: Activity,
        productId: String,
        trackingData: TrackingData?,
    ): Result<BillingFailure, MonopolyFailure> {
        // Missing tracking data falls back to an empty source, a false flag and a new ErrorInfo.
        // These values are reused for both the initiated event and the result event.
        val source = trackingData?.source ?: ""
        val flag = trackingData?.flag ?: false
        val info = trackingData?.info ?: ErrorInfo()

        // The initiated event passes through the same tracking switch as every other Pico event.
        trackPicoEvent(PicoEvent.purchaseInitiated(productId, source, flag, additionalInfo = info))
        // Resets the status so that an earlier USER_CANCELLED or ERROR does not carry over into
        // this attempt.
        purchaseState.value = PurchaseState.UNDEFINED
        val deferred = CompletableDeferred<Result<BillingFailure, PurchaseOutcome>>()
        // Stored before the billing flow is launched, so a listener callback that arrives during
        // or right after the launch still finds the deferred.
        purchaseResult = deferred
        val event = MonopolyLogEvents.purchaseStarted(productId)
        withDebugLog(spiderSenseLogger, event) {
            val result = billingClientWrapper.purchaseOneTimeProduct(activity, productId)
            // A successful launch only means the billing UI started, so nothing is sent here. The
            // outcome arrives later through onPurchasesUpdated.
            when (result) {
                is Result.Failure -> {
                    // On a launch failure the converted billing failure goes straight to the
                    // deferred, so the await below returns without any listener callback.
                    deferred.sendFailure(result.error.toBillingFailure())
                }

                is Result.Success -> {}
            }

            result
        }
        // Suspends until a result is handed to the deferred. There is no timeout here.
        return when (val result = deferred.await()) {
            is Result.Failure -> {
                // Cleared in both branches so that later verification results or callbacks are not
                // routed to a call that has already returned.
                purchaseResult = null
                trackPurchaseResult(
                    result = result,
                    productId = productId,
                    source = source,
                    flag = flag,
                    info = info,
                )
                result
            }

            is Result.Success -> {
                purchaseResult = null
                trackPurchaseResult(
                    result = result,
                    productId = productId,
                    source = source,
                    flag = flag,
                    info = info,
                )
                // A cancellation also arrives as a success from the listener. Like pending and
                // purchased outcomes, it is converted to a MonopolyFailure value before returning.
                Result.Success(result.value.toPurchaseStatus())
            }
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        when {
            // Each purchase is verified in its own coroutine, so this callback returns at once. A
            // success with a null list does not match this branch and falls through to the later
            // branches.
            billingResult.isSuccess() && purchases != null -> {
                val event = MonopolyLogEvents.purchaseUpdateSuccess()
                logSpiderSenseEvent(event)
                purchases.forEach {
                    coroutineScope.launch {
                        handlePurchase(it.toPurchaseRecord())
                    }
                }
            }

            // A cancellation is delivered to the waiting purchase as a successful
            // UserCancelledState outcome, not as a failure.
            billingResult.isUserCanceled() -> {
                val event = MonopolyLogEvents.purchaseCancelled()
                logSpiderSenseEvent(event)
                purchaseState.value = PurchaseState.USER_CANCELLED
                purchaseResult?.sendSuccess(PurchaseOutcome.UserCancelledState)
            }

            else -> {
                val event = MonopolyLogEvents.purchaseUpdateError(billingResult)
                logSpiderSenseEvent(event)
                purchaseState.value = PurchaseState.ERROR
                // Any other response becomes a failure built from the response description. If no
                // purchase is running, only the log entry and purchaseState change.
                purchaseResult?.sendFailure(BillingFailure.fromBillingResponse(billingResult.responseDescription()))
            }
        }
    }

    /**
     * Verifies the purchase and forwards the outcome to the running purchase flow, if any.
     */
    @VisibleForTesting
    internal suspend fun handlePurchase(
        purchase: MonopolyPurchase,
    ): Result<BillingFailure, PurchaseOutcome> {
        // Also returns the verification result, so startup code and tests can inspect it.
        // Forwarding does nothing when no purchase is running.
        return purchaseHandler.verifyPurchase(purchase).also { result ->
            when (result) {
                is Result.Success -> emitPurchaseOutcome(result.value)
                is Result.Failure -> emitPurchaseError(result.error)
            }
        }
    }

    /**
     * Runs only when the repository reports premium. Otherwise it returns without verifying
     * anything.
     */
    internal suspend fun checkHasPendingPurchaseVerification() {
        if (!repository.isPremium()) return
        purchaseHandler.verifyPendingPurchases().also { result ->
            when (result) {
                is Result.Success -> emitPurchaseOutcome(result.value)
                is Result.Failure -> emitPurchaseError(result.error)
            }
        }
    }

    /**
     * If either query fails, the whole step is skipped and only logged. Otherwise each selected
     * purchase is verified one after another, because handlePurchase suspends inside forEach.
     */
    private suspend fun handleUnacknowledgedCompletedPurchases() {
        queryAllPurchases(billingClientWrapper).let { result ->
            when (result) {
                is Result.Success -> {
                    // Uses only the current user info snapshot, so later updates do not change
                    // which purchases are selected.
                    val userInfo = userInfoFlow.first()
                    // Purchased items that are not acknowledged or whose token is not yet in the user info
                    val unacknowledgedPurchases =
                        (userInfo.acknowledgedTokens + userInfo.pendingTokens).let { tokens ->
                            result.value.filter {
                                // For example, a PURCHASED and acknowledged purchase whose token
                                // t1 is in acknowledgedTokens is skipped. The same purchase with a
                                // token t2 that is in neither list is handled again. A PENDING
                                // purchase is never selected.
                                it.purchaseState == PurchaseState2.PURCHASED &&
                                    (!it.isAcknowledged || !tokens.contains(it.purchaseToken))
                            }
                        }
                    unacknowledgedPurchases.forEach { purchase ->
                        handlePurchase(purchase)
                    }
                }

                is Result.Failure -> {
                    val event = MonopolyLogEvents.handleUnacknowledgedError(result.error)
                    logSpiderSenseEvent(event)
                }
            }
        }
    }

    override fun setPremiumStatus(premium: Boolean?) {
        premiumStatusState.value = premium
    }

    private var allPurchases: List<MonopolyPurchase>? = null
    /**
     * Subscriptions are queried first. If that fails, the in-app query is never made and the
     * subscription error is returned. On success the combined list holds subscriptions followed by
     * in-app purchases.
     */
    private suspend fun queryAllPurchases(billingClient: BillingClientWrapper): Result<BillingError, List<MonopolyPurchase>> {
        val subs = when (val r = billingClient.queryPurchases(BillingClient.ProductType.SUBS)) {
            is Result.Success -> r.value
            is Result.Failure -> return r
        }
        return when (val r = billingClient.queryPurchases(BillingClient.ProductType.INAPP)) {
            is Result.Success -> Result.Success((subs + r.value).also { allPurchases = it })
            is Result.Failure -> r
        }
    }

    /**
     * Does nothing, not even a state change, unless a purchase is in progress. In that case the
     * failure is handed over and the status is set to ERROR.
     */
    private fun emitPurchaseError(error: BillingFailure) {
        purchaseResult?.let {
            it.sendFailure(error)
            purchaseState.value = PurchaseState.ERROR
        }
    }

    /**
     * Follows the same rule as emitPurchaseError. The outcome sets the status: purchased maps to
     * PURCHASED, pending to PENDING and cancelled to USER_CANCELLED.
     */
    private fun emitPurchaseOutcome(outcome: PurchaseOutcome) {
        purchaseResult?.let {
            it.sendSuccess(outcome)
            purchaseState.value =
                when (outcome) {
                    is PurchaseOutcome.PurchasedState -> PurchaseState.PURCHASED
                    is PurchaseOutcome.PendingState -> PurchaseState.PENDING
                    PurchaseOutcome.UserCancelledState -> PurchaseState.USER_CANCELLED
                }
        }
    }

    private fun logSpiderSenseEvent(debugLog: DebugEvent) { spiderSenseLogger.addLogger(debugLog) }

    /**
     * An event is sent only when tracking is enabled and a Pico instance was supplied. If either
     * is missing, the event is dropped without notice.
     */
    private fun trackPicoEvent(event: PicoEvent) {
        if (shouldTrackPurchaseEvents) {
            pico?.trackEvent(event)
        }
    }

    /**
     * Chooses the Pico event for the final result. A pending outcome is reported with the same
     * completed event as a purchased one, carrying its token. The failed event carries no
     * additional info.
     */
    private fun trackPurchaseResult(
        result: Result<BillingFailure, PurchaseOutcome>,
        productId: String,
        source: String,
        flag: Boolean,
        info: ErrorInfo,
    ) {
        val event = when (result) {
            is Result.Failure -> PicoEvent.purchaseFailed(
                productId = productId,
                trigger = source,
                isFirstPaywall = flag,
            )

            is Result.Success -> when (val outcome = result.value) {
                is PurchaseOutcome.PurchasedState -> PicoEvent.purchaseCompleted(
                    productId = productId,
                    purchaseToken = outcome.purchaseToken,
                    trigger = source,
                    isFirstPaywall = flag,
                    additionalInfo = info,
                )

                is PurchaseOutcome.PendingState -> PicoEvent.purchaseCompleted(
                    productId = productId,
                    purchaseToken = outcome.purchaseToken,
                    trigger = source,
                    isFirstPaywall = flag,
                    additionalInfo = info,
                )

                PurchaseOutcome.UserCancelledState -> PicoEvent.purchaseCanceled(
                    productId = productId,
                    trigger = source,
                    isFirstPaywall = flag,
                    additionalInfo = info,
                )
            }
        }
        trackPicoEvent(event)
    }

    /**
     * For example, a null override with no active product ids but a premium entitlement gives
     * true. An override of false gives false whatever the entitlements are.
     */
    internal class PremiumUserCombiner {
        // An explicit override wins; otherwise the user is premium if any product or premium entitlement is active.
        suspend operator fun invoke(
            entitlements: UserInfo,
            premiumOverride: Boolean?
        ): Boolean {
            return premiumOverride ?: (entitlements.activeProductIds().isNotEmpty() || entitlements.hasPremiumEntitlement())
        }
    }

    /**
     * Cold adapter. Each collect subscribes to the source again and maps every emitted purchase
     * list to its product ids in the collector's coroutine, with no buffering.
     */
    internal class ProductIdFlow(
        private val source: Flow<List<MonopolyPurchase>>
    ) : Flow<List<String>> {
        override suspend fun collect(collector: FlowCollector<List<String>>) {
            source.collect(ProductIdMapCollector(collector))
        }

        private class ProductIdMapCollector(
            private val collector: FlowCollector<List<String>>
        ) : FlowCollector<List<MonopolyPurchase>> {
            override suspend fun emit(value: List<MonopolyPurchase>) {
                // Purchases whose productId is null are dropped, so the id list can be shorter
                // than the purchase list.
                collector.emit(value.mapNotNull { it.productId })
            }
        }
    }

    /**
     * Uses the same adapter pattern over user info and emits activeProductIds for every user info
     * value.
     */
    internal class ProductIdListFlow(
        private val source: Flow<UserInfo>
    ) : Flow<List<String>> {
        override suspend fun collect(collector: FlowCollector<List<String>>) {
            source.collect(ProductIdListCollector(collector))
        }

        private class ProductIdListCollector(
            private val collector: FlowCollector<List<String>>
        ) : FlowCollector<UserInfo> {
            override suspend fun emit(value: UserInfo) {
                collector.emit(value.activeProductIds())
            }
        }
    }

    /**
     * Emits availableProducts for each user info value, subscribing to the source again on every
     * collect.
     */
    internal class ProductsFlow(
        private val source: Flow<UserInfo>
    ) : Flow<List<ProductInfo>> {
        override suspend fun collect(collector: FlowCollector<List<ProductInfo>>) {
            source.collect(ProductsCollector(collector))
        }

        private class ProductsCollector(
            private val collector: FlowCollector<List<ProductInfo>>
        ) : FlowCollector<UserInfo> {
            override suspend fun emit(value: UserInfo) {
                collector.emit(value.availableProducts())
            }
        }
    }

    /**
     * Emits purchases() for each user info value, subscribing to the source again on every
     * collect.
     */
    internal class PurchasesFlow(
        private val source: Flow<UserInfo>
    ) : Flow<List<PurchaseRecord>> {
        override suspend fun collect(collector: FlowCollector<List<PurchaseRecord>>) {
            source.collect(PurchasesCollector(collector))
        }

        private class PurchasesCollector(
            private val collector: FlowCollector<List<PurchaseRecord>>
        ) : FlowCollector<UserInfo> {
            override suspend fun emit(value: UserInfo) {
                collector.emit(value.purchases())
            }
        }
    }

    /**
     * Forwards every Boolean it receives to setEnabled on the SpiderSense API, so the last value
     * emitted decides the setting.
     */
    internal class BooleanSetCollector(
        private val spiderSenseApi: SpiderSenseApi
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            spiderSenseApi.setEnabled(value)
        }
    }
}
