/*
 * Registers Koin definitions for SDK initialization, applied as an extension on a Module. Each
 * binding is a single, so it is built on first request and then reused. InitApiImpl and the
 * constructor-injected classes take their dependencies from the container, so the device, app and
 * user tracker services must be registered in a module loaded alongside this one.
 */
@file:JvmName("InitModuleKt")

package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.AdFactory
import com.moloco.sdk.internal.AdFactoryImpl
import com.moloco.sdk.internal.applicationPackageName
import com.moloco.sdk.internal.services.init.InitApi
import com.moloco.sdk.internal.services.init.InitApiImpl
import com.moloco.sdk.internal.services.init.InitService
import com.moloco.sdk.internal.services.init.InitServiceImpl
import com.moloco.sdk.internal.services.init.InitTrackingApi
import com.moloco.sdk.internal.services.init.InitTrackingApiImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.core.HttpClient
import org.koin.core.module.Module
import org.koin.core.module.dsl.singleOf
import welvavik.sdkdevkit.android.persistenttransport.PersistentTransportProvider

val InitModule: Module.() -> Unit = {
    singleOf(::AdFactoryImpl) {
        // Adding the interface as a secondary type lets callers resolve AdFactory and get the same
        // AdFactoryImpl instance.
        secondaryTypes = secondaryTypes + AdFactory::class
    }

    single<InitTrackingApi> {
        InitTrackingApiImpl(
            // {{region}} is a placeholder filled in per region
            endpoint = "https://noti-{{region}}.ads.example/sdk/init",
            applicationId = applicationPackageName(),
            client = PersistentTransportProvider.defaultClient(),
        )
    }

    single<InitApi> {
        // Requests time out after 5000L milliseconds, which is five seconds.
        InitApiImpl(
            deviceInfoService = get(),
            appInfoService = get(),
            userTrackerService = get(),
            sdkVersion = "1.6.0",
            initServer = "https://sdkapi.dsp-api.example/sdkapiserver/v1",
            requestTimeoutMillis = 5000L,
            client = HttpClient(),
        )
    }

    singleOf(::InitServiceImpl) {
        secondaryTypes = secondaryTypes + InitService::class
    }
}
