/*
 * Picks the init flow by which modules are available: Am4 first, then Houston together with
 * TransactionManager, then TransactionManager alone, otherwise PlainInitFlow.
 */
package com.brivirel.android.init

import com.brivirel.android.module.ModuleLoader
import com.brivirel.android.module.ModuleType

class InitFlowFactory {

    fun createInitFlow(): InitFlow {
        return if (ModuleLoader.isModuleAvailable(ModuleType.Am4)) {
            DefaultInitFlow()
        } else if (ModuleLoader.isModuleAvailable(ModuleType.Houston) and ModuleLoader.isModuleAvailable(ModuleType.TransactionManager)) {
            SimpleAbInitFlow()
        } else if (ModuleLoader.isModuleAvailable(ModuleType.TransactionManager)) {
            SimpleInitFlow()
        } else {
            PlainInitFlow()
        }
    }
}
