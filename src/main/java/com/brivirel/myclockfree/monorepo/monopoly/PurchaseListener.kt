/*
 * Forwards each emission of the Monopoly instance's active one-time purchases to
 * PurchaseStateCollector, from a coroutine tied to the process lifecycle.
 */
package com.brivirel.myclockfree.monorepo.monopoly

import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.coroutineScope
import com.dormevan.monopoly.Monopoly
import kotlinx.coroutines.launch

class PurchaseListener(monopoly: Monopoly) {
    init {
        // Every constructed instance launches its own collector, so two instances would handle
        // each emission twice.
        ProcessLifecycleOwner.get().lifecycle.coroutineScope.launch {
            monopoly.activeOneTimePurchases.collect(PurchaseStateCollector)
        }
    }
}
