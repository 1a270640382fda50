/*
 * Lifecycle and premium-check contract for the purchase store. MonopolyImpl calls only isPremium.
 */
package com.dormevan.monopoly.internal

internal interface PurchaseOperations {
    suspend fun start()
    suspend fun isPremium(): Boolean
    suspend fun reconnect()
    suspend fun stop()
}
