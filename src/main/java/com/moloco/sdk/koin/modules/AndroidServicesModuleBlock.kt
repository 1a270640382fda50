package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.AdDataService
import com.moloco.sdk.internal.services.AdDataServiceImpl
import com.moloco.sdk.internal.services.AndroidDeviceInfoService
import com.moloco.sdk.internal.services.AppInfoService
import com.moloco.sdk.internal.services.AppInfoServiceImpl
import com.moloco.sdk.internal.services.AudioService
import com.moloco.sdk.internal.services.AudioServiceImpl
import com.moloco.sdk.internal.services.DeviceInfoService
import com.moloco.sdk.internal.services.NetworkInfoService
import com.moloco.sdk.internal.services.NetworkInfoServiceImpl
import com.moloco.sdk.internal.services.ScreenInfoService
import com.moloco.sdk.internal.services.ScreenInfoServiceImpl
import com.moloco.sdk.internal.services.TimeProviderService
import com.moloco.sdk.internal.services.TimeProviderServiceImpl
import com.moloco.sdk.internal.services.proto.ProtoEncoderService
import com.moloco.sdk.internal.services.proto.ProtoEncoderServiceImpl
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.dsl.module

/**
 * Koin dependency injection module containing core Android service dependencies.
 *
 * This module provides implementations for various services required by the Moloco SDK,
 * such as device information, app information, screen properties, network info, and more.
 * Each implementation is registered as a factory and bound to its service interface.
 */
internal val AndroidServicesModule = module {

    // factoryOf builds a new instance on every resolution and fills its constructor parameters
    // from this container. bind lets callers request the interface rather than the concrete class.
    factoryOf(::AppInfoServiceImpl) { bind<AppInfoService>() }

    // Because these are factories, any state an implementation keeps is not shared between callers
    // that each resolve it.
    factoryOf(::NetworkInfoServiceImpl) { bind<NetworkInfoService>() }

    factoryOf(::AndroidDeviceInfoService) { bind<DeviceInfoService>() }

    factoryOf(::ScreenInfoServiceImpl) { bind<ScreenInfoService>() }

    factoryOf(::TimeProviderServiceImpl) { bind<TimeProviderService>() }

    factoryOf(::ProtoEncoderServiceImpl) { bind<ProtoEncoderService>() }

    factoryOf(::AdDataServiceImpl) { bind<AdDataService>() }

    factoryOf(::AudioServiceImpl) { bind<AudioService>() }
}
