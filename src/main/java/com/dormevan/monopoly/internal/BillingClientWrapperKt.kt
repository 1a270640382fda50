/*
 * Gathers purchase history for both product types into one list, returning the first failure
 * instead of any partial result.
 */
package com.dormevan.monopoly.internal

import com.android.billingclient.api.PurchaseHistoryRecord
import com.dormevan.core.functional.Result

/**
 * Convenience method that queries both subscriptions and inapp in an all-or-nothing way.
 */
internal suspend fun BillingClientWrapper.queryAllPurchaseHistory(): Result<BillingError, List<PurchaseHistoryRecord>> {
    val subsResult = queryPurchaseHistory("subs")
    if (subsResult is Result.Failure) {
        return subsResult
    }

    val subsSkus = (subsResult as Result.Success).value

    // The inapp query runs only after subs succeeds, since a subs failure has already returned.
    val inappResult = queryPurchaseHistory("inapp")
    if (inappResult is Result.Failure) {
        return inappResult
    }

    val inappSkus = (inappResult as Result.Success).value

    // Subscription records come first in the combined list, followed by in-app records.
    return Result.Success(subsSkus + inappSkus)
}
