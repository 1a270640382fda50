/*
 * Registers the user-tracking classes with Koin, so callers ask for the interfaces and receive
 * these implementations, with constructor arguments resolved from the container.
 */
package com.moloco.sdk.koin.modules

import com.moloco.sdk.internal.services.usertracker.UUIDUserIdentifierGenerator
import com.moloco.sdk.internal.services.usertracker.UserIdentifierRepository
import com.moloco.sdk.internal.services.usertracker.UserIdentifierRepositoryImpl
import com.moloco.sdk.internal.services.usertracker.UserTrackerIdentifierGenerator
import com.moloco.sdk.internal.services.usertracker.UserTrackerService
import com.moloco.sdk.internal.services.usertracker.UserTrackerServiceImpl
import org.koin.core.module.dsl.bind
import org.koin.core.module.dsl.factoryOf
import org.koin.core.module.dsl.singleOf
import org.koin.dsl.module

internal val UserTrackerModule = module {
    // One shared repository per Koin container, also resolvable as UserIdentifierRepository.
    singleOf(::UserIdentifierRepositoryImpl) { bind<UserIdentifierRepository>() }
    // factoryOf builds a new generator on every lookup, so no generator instance is shared.
    factoryOf(::UUIDUserIdentifierGenerator) { bind<UserTrackerIdentifierGenerator>() }
    // Created once on first request; its constructor arguments are looked up in the container at
    // that time.
    singleOf(::UserTrackerServiceImpl) { bind<UserTrackerService>() }
}
