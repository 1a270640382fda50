/*
 * Maps each purchase outcome one-to-one onto the public MonopolyFailure status that
 * purchaseOneTimeProduct returns to callers.
 */
package com.dormevan.monopoly.internal

import com.dormevan.monopoly.MonopolyFailure

internal fun PurchaseOutcome.toPurchaseStatus(): MonopolyFailure = when (this) {
    is PurchaseOutcome.PendingState -> MonopolyFailure.PENDING
    is PurchaseOutcome.PurchasedState -> MonopolyFailure.PURCHASED
    PurchaseOutcome.UserCancelledState -> MonopolyFailure.USER_CANCELLED
}
