package com.dormevan.monopoly.internal

import com.android.billingclient.api.Purchase
import com.dormevan.monopoly.MonopolyLogEvents
import com.dormevan.monopoly.MonopolyPurchase
import com.dormevan.monopoly.ProductInfo
import com.dormevan.monopoly.PurchaseRecord
import com.dormevan.monopoly.UserInfo
import com.dormevan.spidersense.SpiderSenseApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class MonopolyImpl(
    private val monopolyPersistenceApi: MonopolyPersistenceApi,
    private val entitlementsApi: EntitlementsApi,
    private val spiderSenseApi: SpiderSenseApi,
) {
    /**
     * Every coroutine launched here runs on the main thread, so purchase handling and flag updates
     * happen there.
     */
    private val scope = CoroutineScope(Dispatchers.Main)

    init {
        // Collection runs for as long as the scope lives, and each emitted flag is applied to
        // spider sense in order.
        scope.launch {
            monopolyPersistenceApi.isSpiderSenseEnabled.collect(BooleanSetCollector(spiderSenseApi))
        }
    }

    fun onPurchasesUpdated(purchase: Purchase) {
        scope.launch {
            // A purchase with zero or several products is logged but still handled below; the log
            // does not stop it.
            if (purchase.products.size != 1) {
                logSpiderSenseEvent(
                    MonopolyLogEvents.multipleProductsPurchase(
                        purchase.products
                    )
                )
            }
            handlePurchase(purchase.toMonopolyPurchase())
        }
    }

    suspend fun handlePurchase(purchase: MonopolyPurchase) {
        entitlementsApi.purchaseSucceeded(purchase)
    }

    private fun logSpiderSenseEvent(event: MonopolyLogEvent) {
        spiderSenseApi.logEvent(event)
    }

    internal class PremiumUserCombiner {
        // An explicit override wins; otherwise the user is premium if any product or premium entitlement is active.
        suspend operator fun invoke(
            entitlements: UserInfo,
            premiumOverride: Boolean?
        ): Boolean {
            // A non-null override decides alone: false gives non-premium even when products are
            // active. With a null override and active product ids ["a"], the result is true.
            return premiumOverride ?: (entitlements.activeProductIds().isNotEmpty() || entitlements.hasPremiumEntitlement())
        }
    }

    /**
     * Maps each purchase list from the source on every collection; nothing is cached between
     * collectors.
     */
    internal class ProductIdFlow(
        private val source: Flow<List<MonopolyPurchase>>
    ) : Flow<List<String>> {
        override suspend fun collect(collector: FlowCollector<List<String>>) {
            source.collect(ProductIdMapCollector(collector))
        }

        private class ProductIdMapCollector(
            private val collector: FlowCollector<List<String>>
        ) : FlowCollector<List<MonopolyPurchase>> {
            override suspend fun emit(value: List<MonopolyPurchase>) {
                // Purchases with a null productId are dropped, so three purchases with one missing
                // id emit two ids.
                collector.emit(value.mapNotNull { it.productId })
            }
        }
    }

    internal class ProductIdListFlow(
        private val source: Flow<UserInfo>
    ) : Flow<List<String>> {
        override suspend fun collect(collector: FlowCollector<List<String>>) {
            source.collect(ProductIdListCollector(collector))
        }

        private class ProductIdListCollector(
            private val collector: FlowCollector<List<String>>
        ) : FlowCollector<UserInfo> {
            override suspend fun emit(value: UserInfo) {
                collector.emit(value.activeProductIds())
            }
        }
    }

    internal class ProductsFlow(
        private val source: Flow<UserInfo>
    ) : Flow<List<ProductInfo>> {
        override suspend fun collect(collector: FlowCollector<List<ProductInfo>>) {
            source.collect(ProductsCollector(collector))
        }

        private class ProductsCollector(
            private val collector: FlowCollector<List<ProductInfo>>
        ) : FlowCollector<UserInfo> {
            override suspend fun emit(value: UserInfo) {
                collector.emit(value.availableProducts())
            }
        }
    }

    internal class PurchasesFlow(
        private val source: Flow<UserInfo>
    ) : Flow<List<PurchaseRecord>> {
        override suspend fun collect(collector: FlowCollector<List<PurchaseRecord>>) {
            source.collect(PurchasesCollector(collector))
        }

        private class PurchasesCollector(
            private val collector: FlowCollector<List<PurchaseRecord>>
        ) : FlowCollector<UserInfo> {
            override suspend fun emit(value: UserInfo) {
                collector.emit(value.purchases())
            }
        }
    }

    /**
     * Forwards every value, including repeats, to spider sense without filtering.
     */
    internal class BooleanSetCollector(
        private val spiderSenseApi: SpiderSenseApi
    ) : FlowCollector<Boolean> {
        override suspend fun emit(value: Boolean) {
            spiderSenseApi.setEnabled(value)
        }
    }
}
