/*
 * Registers Koin definitions for custom user event services, applied as an extension on a Module
 * and bound under their interfaces.
 */
@file:JvmName("MolocoWelvavikModuleKt")

package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.events.CustomUserEventBuilderServiceImpl
import com.moloco.sdk.internal.services.events.CustomUserEventConfigServiceImpl
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventBuilderService
import com.moloco.sdk.xenoss.sdkdevkit.android.core.services.CustomUserEventConfigService
import org.koin.core.module.Module
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf

val MolocoWelvavikModule: Module.() -> Unit = {
    factoryOf(::CustomUserEventBuilderServiceImpl) {
        // factoryOf builds a new builder on every resolution, unlike the config service below.
        secondaryTypes = secondaryTypes + CustomUserEventBuilderService::class
    }

    singleOf(::CustomUserEventConfigServiceImpl) {
        // As a single, the config service is shared by everything that resolves it.
        secondaryTypes = secondaryTypes + CustomUserEventConfigService::class
    }
}
