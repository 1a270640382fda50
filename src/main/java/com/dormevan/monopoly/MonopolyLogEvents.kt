/*
 * Builds the SpiderSense events that Monopoly logs about purchase flows and billing calls. Each
 * function returns a DebugEvent whose category list names the step and its outcome, carrying the
 * product id, the billing result's message and description, or a billing error's message and code
 * name.
 */
package com.dormevan.monopoly

import com.android.billingclient.api.BillingResult
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.monopoly.internal.BillingError
import com.dormevan.monopoly.internal.responseDescription
import com.dormevan.spidersense.logger.DebugEvent

/**
 * The SpiderSense events of Monopoly.
 */
internal object MonopolyLogEvents {
    fun purchaseStarted(productId: String) =
        DebugEvent(listOf("purchase", "started"), info = ErrorInfo().putString("product_id", productId))

    fun purchaseUpdateSuccess() = DebugEvent(listOf("purchase", "update", "success"))

    fun purchaseCancelled() = DebugEvent(listOf("purchase", "cancelled"))

    fun purchaseUpdateError(result: BillingResult) = DebugEvent(
        listOf("purchase", "update", "error"),
        DebugEvent.Severity.ERROR,
        result.debugMessage,
        result.responseDescription(),
    )

    fun subsQueryError(error: BillingError) = billingError(listOf("query", "subs", "error"), error)

    fun inAppQueryError(error: BillingError) = billingError(listOf("query", "inapp", "error"), error)

    fun handleUnacknowledgedError(error: BillingError) = billingError(listOf("unacknowledged", "error"), error)

    /**
     * A null product id is logged as an empty string, and the caller's info is merged into the
     * details holding it.
     */
    fun verificationFailed(productId: String?, reason: String, info: ErrorInfo) = DebugEvent(
        listOf("purchase", "verification", "failed"),
        DebugEvent.Severity.WARNING,
        reason,
        info = ErrorInfo().putString("product_id", productId.orEmpty()).merge(info),
    )

    /**
     * Shared by the query and acknowledgement errors. The error code goes in by its enum name, not
     * a number.
     */
    private fun billingError(category: List<String>, error: BillingError) =
        DebugEvent(category, DebugEvent.Severity.ERROR, error.message, error.code.name)
}
