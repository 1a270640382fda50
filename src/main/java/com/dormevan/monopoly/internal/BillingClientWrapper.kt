package com.dormevan.monopoly.internal

import android.app.Activity
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.d_2
import com.android.billingclient.api.u
import com.dormevan.core.functional.Result2
import com.dormevan.monopoly.MonopolyPurchase

/**
 * Suspend calls return failures as BillingError inside Result2.
 */
internal interface BillingClientWrapper {
    fun isConnected(): Boolean

    fun setup(
        listener: u,
        completion: d_2? = null
    )

    suspend fun endConnection(): Result2<BillingError, Unit>

    /**
     * productType takes the strings passed by queryAllPurchaseHistory: "subs" or "inapp".
     */
    suspend fun queryPurchases(productType: String): Result2<BillingError, List<MonopolyPurchase>>

    suspend fun queryPurchaseHistory(productType: String): Result2<BillingError, List<PurchaseHistoryRecord>>

    suspend fun acknowledgePurchase(purchaseToken: String): Result2<BillingError, Unit>

    suspend fun consumePurchase(purchaseToken: String): Result2<BillingError, Unit>

    /**
     * Only one productId is passed per purchase flow.
     */
    suspend fun launchPurchaseFlow(
        activity: Activity,
        productId: String
    ): Result2<BillingError, Unit>
}
