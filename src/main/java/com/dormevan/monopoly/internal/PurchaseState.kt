/*
 * Outcome of one purchase attempt. Pending and purchased outcomes carry the purchase token, and a
 * cancellation carries nothing.
 */
package com.dormevan.monopoly.internal

internal sealed class PurchaseOutcome {
    data class PendingState(
        val purchaseToken: String,
    ) : PurchaseOutcome()

    data class PurchasedState(
        val purchaseToken: String,
    ) : PurchaseOutcome()

    data object UserCancelledState : PurchaseOutcome()
}
