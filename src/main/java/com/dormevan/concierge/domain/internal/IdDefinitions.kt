/*
 * Lists every predefined internal and external ID type and maps each internal type to its
 * persistence kind, from which isPersisted is derived.
 */
package com.dormevan.concierge.domain.internal

import com.dormevan.concierge.domain.entities.Id
import com.dormevan.concierge.domain.entities.IdPersistence

/**
 * Built from entries once at initialization, so it holds every enum constant.
 */
internal val internalPredefinedIds: Set<Id.Predefined.Internal.InternalIdType> =
    Id.Predefined.Internal.InternalIdType.entries.toSet()

internal val externalPredefinedIds: Set<Id.Predefined.External.ExternalIdType> =
    Id.Predefined.External.ExternalIdType.entries.toSet()

/**
 * The when is exhaustive over the enum, so adding an InternalIdType fails compilation until it
 * gets a mapping here.
 */
internal fun Id.Predefined.Internal.InternalIdType.toPersistence() =
    when (this) {
        Id.Predefined.Internal.InternalIdType.BACKUP_PERSISTENT_ID ->
            IdPersistence.BACKUP
        Id.Predefined.Internal.InternalIdType.NON_BACKUP_PERSISTENT_ID ->
            IdPersistence.NON_BACKUP
        Id.Predefined.Internal.InternalIdType.ANDROID_ID ->
            IdPersistence.NOT_PERSISTED
    }

/**
 * For example, ANDROID_ID maps to NOT_PERSISTED and gives false, while both persistent types give
 * true.
 */
internal fun Id.Predefined.Internal.InternalIdType.isPersisted() =
    toPersistence() != IdPersistence.NOT_PERSISTED
