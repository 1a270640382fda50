package com.dormevan.monopoly.internal

/**
 * Only Pending and Purchased carry a purchase token; a cancellation has none.
 */
internal sealed class PurchaseState {
    data class Pending(
        val purchaseToken: String,
    ) : PurchaseState()

    data class Purchased(
        val purchaseToken: String,
    ) : PurchaseState()

    data object UserCancelled : PurchaseState()
}
