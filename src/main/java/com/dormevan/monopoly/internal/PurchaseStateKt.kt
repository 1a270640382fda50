package com.dormevan.monopoly.internal

import com.dormevan.monopoly.MonopolyFailure

/**
 * The when is exhaustive over the sealed class, so a new state must get a branch here.
 */
internal fun PurchaseState.toPurchaseStatus(): MonopolyFailure = when (this) {
    is PurchaseState.Pending -> MonopolyFailure.PENDING
    is PurchaseState.Purchased -> MonopolyFailure.PURCHASED
    PurchaseState.UserCancelled -> MonopolyFailure.USER_CANCELLED
}
