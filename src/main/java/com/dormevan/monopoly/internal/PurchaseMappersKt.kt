package com.dormevan.monopoly.internal

import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.monopoly.MonopolyPurchase
import com.dormevan.monopoly.PurchaseState2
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
 * Only the first product ID is kept. An empty list yields null.
 */
internal fun Purchase.productId(): String? = this.d().firstOrNull()

internal fun Purchase.toPurchaseRecord(): MonopolyPurchase {
    return MonopolyPurchase(
        orderId = this.a(),
        packageName = this.c(),
        productId = this.productId(),
        purchaseTimeMillis = this.f(),
        purchaseToken = this.g(),
        purchaseState = PurchaseState2.fromValue(this.e()),
        isAcknowledged = this.i(),
        isAutoRenewing = this.j()
    )
}

/**
 * State and flags are fixed: PURCHASED, acknowledged and not auto-renewing. orderId and
 * packageName are parsed from the a() JSON. optString gives "" for a missing key, and malformed
 * JSON throws JSONException.
 */
internal fun PurchaseHistoryRecord.toPurchaseHistoryRecord(): MonopolyPurchase =
    MonopolyPurchase(
        orderId = JSONObject(this.a()).optString("orderId"),
        packageName = JSONObject(this.a()).optString("packageName"),
        productId = this.b().firstOrNull(),
        purchaseTimeMillis = this.c(),
        purchaseToken = this.d(),
        purchaseState = PurchaseState2.PURCHASED,
        isAcknowledged = true,
        isAutoRenewing = false
    )

/**
 * The enum name becomes the failure type, and the message is stored under "error_message".
 */
internal fun logError(operation: FailableOperation, error: BillingError) {
    operation.fail(
        errorType = error.code.name,
        properties = ErrorInfo().apply { put("error_message", error.message) }
    )
}
