/*
 * Reacts to each emitted list of active one-time purchases by deciding whether the remove-ads
 * product is owned. It then pushes that one flag to the database, to EventBus subscribers as a
 * SwitchEvent, and to InterHelper's suppression switch.
 */
package com.brivirel.myclockfree.monorepo.monopoly

import com.brivirel.ads.advertiser.interhelper.InterHelper
import com.brivirel.myclockfree.BuildFlags
import com.brivirel.myclockfree.ClockApplication
import com.brivirel.myclockfree.events.SwitchEvent
import com.dormevan.monopoly.MonopolyPurchase
import de.greenrobot.event.EventBus
import kotlinx.coroutines.flow.FlowCollector

internal object PurchaseStateCollector: FlowCollector<List<MonopolyPurchase>> {
    override suspend fun emit(value: List<MonopolyPurchase>) {
        handleStates(value)
    }

    // Only the most recent purchase decides whether ads are removed.
    private suspend fun handleStates(purchases: List<MonopolyPurchase>) {
        // An empty list yields a null productId, so the result is false; for example, [other,
        // removeAds] gives true but [removeAds, other] gives false.
        val isPurchased = purchases.lastOrNull()?.productId == BuildFlags.removeAdsProductId
        val db = ClockApplication.findDatabase()
        // With no database found, the flag is not stored, but the event and suppression below
        // still run.
        db?.setInAppPurchased(isPurchased)
        EventBus.getDefault().post(SwitchEvent(isPurchased))
        InterHelper.setSuppressed(isPurchased)
    }

}
