/*
 * Declares the analytics bindings, all as factories, so every lookup builds fresh instances;
 * dependencies are resolved with get() from the other modules loaded into the same container.
 */
package com.moloco.sdk.koin.modules

import androidx.lifecycle.ProcessLifecycleOwner
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTracker
import com.moloco.sdk.internal.services.AnalyticsApplicationLifecycleTrackerImpl
import com.moloco.sdk.internal.services.SingleObserverBackgroundThenForegroundAnalyticsListener
import com.moloco.sdk.internal.services.analytics.AnalyticsService
import com.moloco.sdk.internal.services.analytics.AnalyticsServiceImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpRequest
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

val AnalyticsModule = module {
    // Each lookup also creates its own PersistentHttpRequest; the two get() calls must be
    // satisfied by other loaded modules.
    factory<AnalyticsService> {
        AnalyticsServiceImpl(
            persistentHttpRequest = PersistentHttpRequest(),
            customUserEventBuilderService = get(),
            customUserEventConfigService = get(),
        )
    }

    // factoryOf resolves every constructor parameter by type.
    factoryOf(::SingleObserverBackgroundThenForegroundAnalyticsListener)

    factory<AnalyticsApplicationLifecycleTracker> {
        // Observes the process-wide lifecycle, not a single activity's.
        AnalyticsApplicationLifecycleTrackerImpl(
            lifecycle = ProcessLifecycleOwner.get().lifecycle,
            multiAppForegroundBackgroundListener = get()
        )
    }
}
