package com.dormevan.monopoly.internal

import com.android.billingclient.api.PurchaseHistoryRecord
import com.dormevan.core.functional.Result2

/**
 * Convenience method that queries both subscriptions and inapp in an all-or-nothing way.
 */
internal suspend fun BillingClientWrapper.queryAllPurchaseHistory(): Result2<BillingError, List<PurchaseHistoryRecord>> {
    // Subscriptions are queried first; if they fail, the result returns before inapp is queried.
    val subsResult = queryPurchaseHistory("subs")
    if (subsResult is Result2.Failure) {
        return subsResult
    }

    val subsSkus = (subsResult as Result2.Success).value

    val inappResult = queryPurchaseHistory("inapp")
    if (inappResult is Result2.Failure) {
        return inappResult
    }

    val inappSkus = (inappResult as Result2.Success).value

    // Subscription records come before inapp records in the combined list.
    return Result2.Success(subsSkus + inappSkus)
}
