/*
 * Declares the billing operations the module calls: setup with a purchases-updated listener and an
 * optional client, starting and ending the service connection, querying current purchases and
 * purchase history by product type, acknowledging, consuming, and launching a one-time product
 * purchase from an Activity.
 */
package com.dormevan.monopoly.internal

import android.app.Activity
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.PurchasesUpdatedListener
import com.dormevan.core.functional.Result
import com.dormevan.monopoly.MonopolyPurchase

/**
 * Suspend calls return failures as BillingError inside Result.
 */
internal interface BillingClientWrapper {
    fun isConnected(): Boolean

    /**
     * The client parameter defaults to null, so callers may pass only the listener.
     */
    fun setup(
        listener: PurchasesUpdatedListener,
        client: BillingClient? = null
    )

    suspend fun startServiceConnection(): Result<BillingError, Unit>

    suspend fun endConnection(): Result<BillingError, Unit>

    suspend fun queryPurchases(productType: String): Result<BillingError, List<MonopolyPurchase>>

    /**
     * Unlike queryPurchases, this returns raw PurchaseHistoryRecord objects, which
     * toPurchaseHistoryRecord can map to MonopolyPurchase.
     */
    suspend fun queryPurchaseHistory(productType: String): Result<BillingError, List<PurchaseHistoryRecord>>

    suspend fun acknowledgePurchase(purchaseToken: String): Result<BillingError, Unit>

    suspend fun consumeAsync(purchaseToken: String): Result<BillingError, Unit>

    suspend fun purchaseOneTimeProduct(
        activity: Activity,
        productId: String
    ): Result<BillingError, Unit>
}
