package com.dormevan.pico.ext

import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.pico.domain.entities.PicoEvent

/**
 * Creates a new purchase identifiers event with the provided parameters.
 *
 * @param productId the identifier of the product purchased.
 * @param purchaseToken the token of the purchase.
 * @param purchaseTimeMillis the time the product was purchased, in milliseconds.
 * @param additionalInfo contains additional information to be provided together with the purchase
 * event.
 */
public fun PicoEvent.Companion.toPurchaseIdentifiersEvent(
    productId: String,
    purchaseToken: String,
    purchaseTimeMillis: Long,
    additionalInfo: ErrorInfo = ErrorInfo()
): PicoEvent =
    create(
        "PurchaseIdentifiers",
        ErrorInfo().apply {
            // additionalInfo is merged at the top level, next to these three keys. purchase_time
            // is kept in milliseconds, exactly as given.
            putString("product_id", productId)
            putString("purchase_token", purchaseToken)
            putNumber("purchase_time", purchaseTimeMillis)
        }.merge(
            additionalInfo
        )
    )
