package com.dormevan.monopoly

import com.dormevan.monopoly.product.OneTimeProduct
import com.dormevan.monopoly.product.SubscriptionProduct
import com.dormevan.oracle.models.User
import com.squareup.moshi.Json

/**
 * What the backend knows of the user's purchases: the [products] the user owns and the purchases
 * ([records]) it has verified.
 */
public data class UserInfo(
    val products: List<ProductInfo> = emptyList(),
    val records: List<PurchaseRecord> = emptyList(),
) {
    /** The user owns a product. */
    val isPremium: Boolean get() = hasPremiumEntitlement()

    /** The tokens of the verified purchases that are acknowledged in the store. */
    val acknowledgedTokens: List<String> get() = records.filter { it.isAcknowledged }.map { it.purchaseToken }

    /** The tokens of the verified purchases not yet acknowledged in the store. */
    val pendingTokens: List<String> get() = records.filterNot { it.isAcknowledged }.map { it.purchaseToken }

    fun activeProductIds(): List<String> = products.map { it.productId }

    fun hasPremiumEntitlement(): Boolean = products.isNotEmpty()

    fun availableProducts(): List<ProductInfo> = products

    fun purchases(): List<PurchaseRecord> = records

    public companion object {
        /** The products of the backend's user: subscriptions, one-time products and bundles. */
        public fun fromUser(user: User): UserInfo = UserInfo(
            products = user.activeSubscriptions.map { ProductInfo(it.id, ProductInfo.Type.SUBSCRIPTION) } +
                user.nonConsumables.map { ProductInfo(it.id, ProductInfo.Type.ONE_TIME) } +
                user.bundleSubscriptions.map { ProductInfo(it.productId, ProductInfo.Type.BUNDLE) },
        )
    }
}

/** A product the user owns, by its id in the store. */
public data class ProductInfo(val productId: String, val type: Type) {
    public enum class Type { SUBSCRIPTION, ONE_TIME, BUNDLE }
}

/** A purchase the backend verified. */
public data class PurchaseRecord(val productId: String?, val purchaseToken: String, val isAcknowledged: Boolean)

/**
 * The products on offer, as the backend lists them in its answer to a verification.
 */
public data class AvailableProducts(
    @Json(name = "one_time_products") val oneTimeProducts: List<OneTimeProduct> = emptyList(),
    @Json(name = "subscription_products") val subscriptionProducts: List<SubscriptionProduct> = emptyList(),
)
