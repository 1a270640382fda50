package com.brivirel.android.verification.data.user

import androidx.annotation.Keep

/**
 * Represents a user with a list of billing accounts
 */
@Keep
data class BillingUser(
    val accounts: List<BillingAccount>,
)
