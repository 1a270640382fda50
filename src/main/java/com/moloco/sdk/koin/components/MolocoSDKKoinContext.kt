package com.moloco.sdk.koin.components

import android.content.Context
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.koin.modules.AnalyticsModule
import com.moloco.sdk.koin.modules.AndroidServicesModule
import com.moloco.sdk.koin.modules.InitModule
import com.moloco.sdk.koin.modules.MolocoWelvavikModule
import com.moloco.sdk.koin.modules.StorageModule
import com.moloco.sdk.koin.modules.UserTrackerModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.Koin
import org.koin.dsl.koinApplication
import org.koin.dsl.module

/**
 * Convenience class allowing internal SDK components to manage a single Koin context.
 *
 * This class will manage a single Koin DI container for the entire app, providing all of the
 * dependencies declared in modules that have been loaded. In-order to use this component the user must:
 *
 * 1. call [MolocoSDKKoinContext.init] with a valid [Context]
 * 2. use the [MolocoSDKKoinContext.koin] property in the same way you would use the [Koin] object.
 *
 */
object MolocoSDKKoinContext {
    private lateinit var appContext: Context

    fun init(context: Context) {
        // A second call only logs; it still replaces the stored context. If koin has already been
        // read, the built container keeps the first context.
        if (::appContext.isInitialized) {
            MolocoLogger.error("MolocoSDKKoinContext", "Already initialized!")
        }

        appContext = context.applicationContext
    }

    /***
     * 'lazy' is used so that koinApplication is only created when the first dependency is fetched.
     * That way, we have a Context instance already available.
     */
    val koin: Koin by lazy {
        // Reading koin before init throws, since appContext is lateinit. The container is built
        // once, so later init calls never rebuild it.
        koinApplication {
            androidContext(appContext)
            modules(AndroidServicesModule)
            modules(StorageModule)
            modules(UserTrackerModule)
            modules(module(moduleDeclaration = MolocoWelvavikModule))
            modules(module(moduleDeclaration = InitModule))
            modules(AnalyticsModule)
        }.koin
    }
}
