package com.dormevan.monopoly.internal

import com.android.billingclient.api.i_2
import com.dormevan.core.functional.Result2

/**
 * Any value outside -3..8 yields "UNKNOWN".
 */
internal fun i_2.responseDescription(): String = when (b()) {
    0 -> "OK"
    -3 -> "SERVICE_TIMEOUT"
    -2 -> "FEATURE_NOT_SUPPORTED"
    -1 -> "SERVICE_DISCONNECTED"
    1 -> "USER_CANCELED"
    2 -> "SERVICE_UNAVAILABLE"
    3 -> "BILLING_UNAVAILABLE"
    4 -> "ITEM_UNAVAILABLE"
    5 -> "DEVELOPER_ERROR"
    6 -> "ERROR"
    7 -> "ITEM_ALREADY_OWNED"
    8 -> "ITEM_NOT_OWNED"
    else -> "UNKNOWN"
}

internal fun i_2.isSuccess() = b() == 0

/**
 * This lets callers tell a cancel apart, since toResult still treats 1 as a Failure.
 */
internal fun i_2.isUserCanceled() = b() == 1

/**
 * Keep this in step with responseDescription. 0 has no branch here, so it maps to Unknown.
 */
internal fun i_2.toBillingError(): BillingError {
    val errorCode = when (b()) {
        -3 -> BillingError.BillingErrorCode.ServiceTimeout
        -2 -> BillingError.BillingErrorCode.FeatureNotSupported
        -1 -> BillingError.BillingErrorCode.ServiceDisconnected
        1 -> BillingError.BillingErrorCode.UserCanceled
        2 -> BillingError.BillingErrorCode.ServiceUnavailable
        3 -> BillingError.BillingErrorCode.BillingUnavailable
        4 -> BillingError.BillingErrorCode.ItemUnavailable
        5 -> BillingError.BillingErrorCode.DeveloperError
        6 -> BillingError.BillingErrorCode.Error
        7 -> BillingError.BillingErrorCode.ItemAlreadyOwned
        8 -> BillingError.BillingErrorCode.ItemNotOwned
        else -> BillingError.BillingErrorCode.Unknown

    }

    return BillingError(
        code = errorCode,
        message = this.a()
    )
}

/**
 * Only 0 counts as success. Every other value becomes a Failure.
 */
internal fun i_2.toResult(): Result2<BillingError, Unit> =
    if (this.isSuccess())
        Result2.Success(value = Unit)
    else
        Result2.Failure(this.toBillingError())
