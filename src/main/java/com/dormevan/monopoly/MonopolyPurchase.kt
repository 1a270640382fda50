package com.dormevan.monopoly

import com.dormevan.core.serialization.ErrorInfo

/**
 * A purchase as the store reports it.
 *
 * @property productId the purchased product (the first one of the purchase), null when none.
 * @property purchaseTimeMillis when the purchase was made, in milliseconds since the epoch.
 */
public data class MonopolyPurchase(
    val orderId: String?,
    val packageName: String,
    val productId: String?,
    val purchaseTimeMillis: Long,
    val purchaseToken: String,
    val purchaseState: PurchaseState2,
    val isAcknowledged: Boolean,
    val isAutoRenewing: Boolean,
)

/**
 * The state of a purchase in the store: paid ([PURCHASED]), awaiting payment ([PENDING]), or not
 * told ([UNSPECIFIED]).
 */
public enum class PurchaseState2 {
    UNSPECIFIED,
    PURCHASED,
    PENDING;

    public companion object {
        /** The state of the store's purchase state value (0, 1 or 2). */
        public fun fromValue(value: Int): PurchaseState2 = when (value) {
            1 -> PURCHASED
            2 -> PENDING
            else -> UNSPECIFIED
        }
    }
}

/**
 * Where the purchase flow stands: nothing yet, awaiting payment, paid, cancelled by the user, or
 * failed.
 */
public enum class PurchaseState {
    UNDEFINED,
    PENDING,
    PURCHASED,
    USER_CANCELLED,
    ERROR,
}

/**
 * How a purchase flow ended, when it did not fail.
 */
public enum class MonopolyFailure {
    PENDING,
    PURCHASED,
    USER_CANCELLED,
}

/**
 * Why a purchase flow failed: the [type] of the failure and a message for the user.
 */
public data class BillingFailure(val type: String, val localizedMessage: String) {
    public companion object {
        /** The failure of a purchase update that the store answered with [responseDescription]. */
        public fun fromBillingResponse(responseDescription: String): BillingFailure =
            BillingFailure(type = responseDescription, localizedMessage = "The purchase failed: $responseDescription")
    }
}

/**
 * What the app tells about a purchase flow for tracking: where it started ([source]), whether it
 * was the first paywall the user saw ([flag]), and any other [info].
 */
public data class TrackingData(
    val source: String,
    val flag: Boolean = false,
    val info: ErrorInfo = ErrorInfo(),
)
