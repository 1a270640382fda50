/*
 * Interprets a BillingResult's numeric responseCode in four ways: as a readable name, as success
 * and user-cancel checks, as a BillingError carrying a matching code and the debug message, and as
 * a Unit Result that is Success only for code 0.
 */
package com.dormevan.monopoly.internal

import com.android.billingclient.api.BillingResult
import com.dormevan.core.functional.Result

/**
 * Any code outside -3..8 gives "UNKNOWN"; for example, code 12 falls to the else branch.
 */
internal fun BillingResult.responseDescription(): String = when (responseCode) {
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

internal fun BillingResult.isSuccess() = responseCode == 0

internal fun BillingResult.isUserCanceled() = responseCode == 1

internal fun BillingResult.toBillingError(): BillingError {
    // Code 0 has no entry here, so converting a successful result would give ErrorCode.Unknown;
    // toResult calls this only for nonzero codes.
    val errorCode = when (responseCode) {
        -3 -> BillingError.ErrorCode.ServiceTimeout
        -2 -> BillingError.ErrorCode.FeatureNotSupported
        -1 -> BillingError.ErrorCode.ServiceDisconnected
        1 -> BillingError.ErrorCode.UserCanceled
        2 -> BillingError.ErrorCode.ServiceUnavailable
        3 -> BillingError.ErrorCode.BillingUnavailable
        4 -> BillingError.ErrorCode.ItemUnavailable
        5 -> BillingError.ErrorCode.DeveloperError
        6 -> BillingError.ErrorCode.Error
        7 -> BillingError.ErrorCode.ItemAlreadyOwned
        8 -> BillingError.ErrorCode.ItemNotOwned
        else -> BillingError.ErrorCode.Unknown

    }

    return BillingError(
        code = errorCode,
        message = debugMessage
    )
}

/**
 * For example, responseCode 7 yields a Failure whose error has ItemAlreadyOwned and the result's
 * debug message.
 */
internal fun BillingResult.toResult(): Result<BillingError, Unit> =
    if (this.isSuccess())
        Result.Success(value = Unit)
    else
        Result.Failure(this.toBillingError())
