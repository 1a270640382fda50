/*
 * Wraps the Play Billing client in suspend functions that return Result values carrying a
 * BillingError instead of raw BillingResult codes. setup must run first to provide the purchases
 * listener and the client. Every query, purchase, consume and acknowledge call then goes through
 * withEstablishedConnection, which connects on demand through startServiceConnection. The
 * connected flag is shared state: a successful setup callback sets it, and endConnection or a
 * service disconnect clears it. The mutex makes concurrent connection attempts wait for a single
 * handshake.
 */
package com.dormevan.monopoly.internal

import android.app.Activity
import android.content.Context
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.android.billingclient.api.queryPurchaseHistory
import com.android.billingclient.api.queryPurchasesAsync
import com.dormevan.core.extensions.resumeWithFailure
import com.dormevan.core.extensions.resumeWithSuccess
import com.dormevan.core.functional.Result
import com.dormevan.monopoly.MonopolyPurchase
import kotlinx.coroutines.sync.Mutex
import kotlin.coroutines.suspendCoroutine

internal class BillingClientWrapperImpl(
    private val context: Context,
) : BillingClientWrapper {
    /**
     * Assigned only in setup, so any call made before setup throws
     * UninitializedPropertyAccessException because the property is lateinit.
     */
    lateinit var billingClient: BillingClient
    /**
     * Kept so that a client built here sends purchase updates from launched flows to the same
     * listener the caller supplied.
     */
    lateinit var purchasesListener: PurchasesUpdatedListener
    private val mutex = Mutex()
    /**
     * isConnected reads this without the mutex, so it only serves as a fast-path hint;
     * startServiceConnection checks it again under the lock.
     */
    var connected = false

    override fun isConnected(): Boolean {
        return connected
    }

    override fun setup(
        listener: PurchasesUpdatedListener,
        client: BillingClient?,
    ) {
        purchasesListener = listener
        // A client passed in by the caller is used as is, so it receives the listener only if the
        // caller attached it. Otherwise a new client is built with pending purchases enabled and
        // this listener attached.
        billingClient = client ?: BillingClient.newBuilder(context)
            .enablePendingPurchases()
            .setListener(purchasesListener)
            .build()
    }

    override suspend fun startServiceConnection(): Result<BillingError, Unit> {
        // The lock is held for the whole suspension. A second caller that arrives during a
        // handshake waits, then finds connected true and resumes at once without starting a second
        // connection.
        mutex.lock(owner = null)
        try {
            return suspendCoroutine { continuation ->
                if (connected) {
                    continuation.resumeWithSuccess(Unit)
                } else {
                    // The listener outlives the setup: a later disconnect only clears the flag.
                    var resumed = false
                    billingClient.startConnection(object : BillingClientStateListener {
                        override fun onBillingSetupFinished(result: BillingResult) {
                            // Setting resumed here stops a later disconnect callback from resuming
                            // this continuation a second time; that later callback only clears
                            // connected.
                            resumed = true
                            if (result.isSuccess()) {
                                connected = true
                                continuation.resumeWithSuccess(Unit)
                            } else {
                                // A failed setup leaves connected false, so the next wrapped call
                                // tries the handshake again.
                                continuation.resumeWithFailure(result.toBillingError())
                            }
                        }

                        override fun onBillingServiceDisconnected() {
                            connected = false
                            // A disconnect that arrives before setup has finished is the only case
                            // that resumes with ServiceDisconnected.
                            if (resumed) return
                            resumed = true
                            continuation.resumeWithFailure(
                                BillingError(
                                    BillingError.ErrorCode.ServiceDisconnected,
                                    "Disconnected from billing service during setup.",
                                ),
                            )
                        }
                    })
                }
            }
        } finally {
            // The lock is released in finally, so later callers are not left blocked whatever the
            // handshake outcome.
            mutex.unlock(owner = null)
        }
    }

    override suspend fun endConnection(): Result<BillingError, Unit> {
        // The flag is cleared first so that the next wrapped call goes through
        // startServiceConnection again. The method always reports Success because ending the
        // connection returns no status.
        connected = false
        billingClient.endConnection()
        return Result.Success(Unit)
    }

    override suspend fun queryPurchases(productType: String): Result<BillingError, List<MonopolyPurchase>> {
        return withEstablishedConnection {
            val purchasesParams = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()
            // The suspend extension returns a status and a purchase list together, destructured
            // here.
            val (billingResult, list) = billingClient.queryPurchasesAsync(purchasesParams)
            // A Failure is passed through unchanged. On Success, each Purchase is mapped through
            // toPurchaseRecord into a MonopolyPurchase.
            when (val result = billingResult.toResult()) {
                is Result.Failure -> result
                is Result.Success -> Result.Success(list.map { it.toPurchaseRecord() })
            }
        }
    }

    override suspend fun queryPurchaseHistory(
        productType: String,
    ): Result<BillingError, List<PurchaseHistoryRecord>> {
        return withEstablishedConnection {
            val purchaseHistoryParams = QueryPurchaseHistoryParams.newBuilder()
                .setProductType(productType)
                .build()
            val (billingResult, list) = billingClient.queryPurchaseHistory(purchaseHistoryParams)
            // The history list can be null even when the status is successful; that case becomes
            // an Unknown error instead of an empty list.
            val result = when (val queryResult = billingResult.toResult()) {
                is Result.Failure -> queryResult
                is Result.Success -> if (list != null) {
                    Result.Success(list)
                } else {
                    Result.Failure(
                        BillingError(
                            BillingError.ErrorCode.Unknown,
                            "The billing client reported a successful query, but the result was null.",
                        ),
                    )
                }
            }
            result
        }
    }

    /**
     * This is not an interface override. purchaseOneTimeProduct uses it to resolve a product
     * before launching a flow.
     */
    suspend fun queryProductDetails(
        productId: String,
        productType: String,
    ): Result<BillingError, ProductDetails> {
        return withEstablishedConnection {
            val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(
                    listOf(
                        QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(productType)
                            .build(),
                    ),
                )
                .build()
            val (billingResult, productDetailsList) = billingClient.queryProductDetails(queryProductDetailsParams)
            when (val result = billingResult.toResult()) {
                is Result.Failure -> result
                is Result.Success -> {
                    // Only one product is requested, yet the list is still filtered by ID. A null
                    // list and a list with no matching ID both end as ItemUnavailable.
                    val matchingProductDetails = productDetailsList?.firstOrNull { productDetails ->
                        productDetails.productId == productId
                    }
                    if (matchingProductDetails != null) {
                        Result.Success(matchingProductDetails)
                    } else {
                        Result.Failure(
                            BillingError(
                                BillingError.ErrorCode.ItemUnavailable,
                                "No products found with this product ID.",
                            ),
                        )
                    }
                }
            }
        }
    }

    override suspend fun purchaseOneTimeProduct(
        activity: Activity,
        productId: String,
    ): Result<BillingError, Unit> {
        return withEstablishedConnection {
            // The nested withEstablishedConnection inside queryProductDetails sees connected
            // already true and runs its block directly, so only one connection attempt is made.
            // "inapp" is the Play Billing type for one-time products.
            when (val productDetailsResult = queryProductDetails(productId, "inapp")) {
                is Result.Failure -> productDetailsResult
                is Result.Success -> {
                    val productDetails = productDetailsResult.value
                    val launchBillingFlowResult = billingClient.launchBillingFlow(
                        activity,
                        BillingFlowParams.newBuilder().setProductDetailsParamsList(
                            listOf(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(productDetails)
                                    .build(),
                            ),
                        ).build(),
                    )
                    // Success here only means the billing flow was launched. The purchase outcome
                    // arrives later through the listener given to setup.
                    launchBillingFlowResult.toResult()
                }
            }
        }
    }

    override suspend fun consumeAsync(purchaseToken: String): Result<BillingError, Unit> {
        return withEstablishedConnection {
            val consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
            val consumeResult = billingClient.consumePurchase(consumeParams)
            // The purchase token returned in ConsumeResult is ignored; only the status becomes the
            // Result.
            consumeResult.billingResult.toResult()
        }
    }

    override suspend fun acknowledgePurchase(purchaseToken: String): Result<BillingError, Unit> {
        return withEstablishedConnection {
            val acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
            // An acknowledgement yields just a BillingResult, which is converted directly.
            val billingResult = billingClient.acknowledgePurchase(acknowledgeParams)
            billingResult.toResult()
        }
    }

    // Connects to the billing service first when needed, then runs the block.
    private suspend fun <T : Any> withEstablishedConnection(
        block: suspend () -> Result<BillingError, T>,
    ): Result<BillingError, T> {
        // This check is made without the lock. If the service disconnects after it, the block runs
        // against a dropped connection and its error is returned without a retry.
        if (isConnected()) {
            return block()
        }
        // A connection failure is returned as the block's result type, and the block is never run.
        return when (val connectionResult = startServiceConnection()) {
            is Result.Failure -> connectionResult
            is Result.Success -> block()
        }
    }

    companion object
}
