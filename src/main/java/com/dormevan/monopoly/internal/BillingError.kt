package com.dormevan.monopoly.internal

/**
 * A failed call to the billing client: the client's response [code] and its [message].
 */
internal data class BillingError(val code: ErrorCode, val message: String) {
    /** The billing client's response codes other than OK. */
    enum class ErrorCode {
        ServiceTimeout,
        FeatureNotSupported,
        ServiceDisconnected,
        UserCanceled,
        ServiceUnavailable,
        BillingUnavailable,
        ItemUnavailable,
        DeveloperError,
        Error,
        ItemAlreadyOwned,
        ItemNotOwned,
        Unknown,
    }
}
