/*
 * Maps Play Billing purchase objects into MonopolyPurchase and reports BillingError values to a
 * FailableOperation. Live purchases copy their state, acknowledgement and auto-renew flags
 * directly. History records instead get fixed values: PURCHASED, acknowledged and not
 * auto-renewing. Their order id and package name are read from the record's raw JSON.
 */
package com.dormevan.monopoly.internal

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.monopoly.MonopolyPurchase
import com.dormevan.monopoly.PurchaseState2
import com.dormevan.spidersense.logger.DebugEvent
import com.dormevan.spidersense.logger.extensions.failableOperation.FailableOperation
import org.json.JSONObject
import java.util.regex.Pattern

// Matches ISO-8601 period strings such as "P1M" or "-P2W3D".
@JvmField
internal val PERIOD_PATTERN: Pattern = Pattern.compile(
    "([-+]?)P(?:([-+]?[0-9]+)Y)?(?:([-+]?[0-9]+)M)?(?:([-+]?[0-9]+)W)?(?:([-+]?[0-9]+)D)?",
    Pattern.CASE_INSENSITIVE
)

/**
 * Only the first product is kept, and an empty product list gives null.
 */
internal fun Purchase.productId(): String? = this.products.firstOrNull()

internal fun Purchase.toPurchaseRecord(): MonopolyPurchase {
    return MonopolyPurchase(
        orderId = this.orderId,
        packageName = this.packageName,
        productId = this.productId(),
        purchaseTimeMillis = this.purchaseTime,
        purchaseToken = this.purchaseToken,
        purchaseState = PurchaseState2.fromValue(this.purchaseState),
        isAcknowledged = this.isAcknowledged,
        isAutoRenewing = this.isAutoRenewing
    )
}

internal fun PurchaseHistoryRecord.toPurchaseHistoryRecord(): MonopolyPurchase =
    MonopolyPurchase(
        orderId = JSONObject(this.originalJson).optString("orderId"),
        packageName = JSONObject(this.originalJson).optString("packageName"),
        productId = this.products.firstOrNull(),
        purchaseTimeMillis = this.purchaseTime,
        purchaseToken = this.purchaseToken,
        purchaseState = PurchaseState2.PURCHASED,
        isAcknowledged = true,
        isAutoRenewing = false
    )

internal fun logError(operation: FailableOperation, error: BillingError) {
    // The error code's name becomes the event category, and the error message is stored under
    // "error_message".
    operation.fail(
        DebugEvent(
            category = listOf(error.code.name),
            info = ErrorInfo().apply { put("error_message", error.message) }
        )
    )
}
