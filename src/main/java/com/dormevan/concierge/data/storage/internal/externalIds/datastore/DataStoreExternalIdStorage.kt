/*
 * Keeps both external id kinds in one ExternalIds protobuf message held by a single DataStore. The
 * three interface methods only dispatch on the id type or subclass to per-kind helpers. Each
 * helper wraps one DataStore read or update in executeForResult or executeForUnit, tagged with
 * CRITICAL severity and the EXTERNAL_ID domain. Because both kinds share one message, every write
 * is an update of that whole message, not a separate record per id.
 */
package com.dormevan.concierge.data.storage.internal.externalIds.datastore

import androidx.datastore.core.DataStore
import com.dormevan.android.core.extensions.readValue
import com.dormevan.android.core.extensions.update
import com.dormevan.concierge.ExternalId
import com.dormevan.concierge.ExternalIds
import com.dormevan.concierge.data.storage.internal.externalIds.ExternalIdStorage
import com.dormevan.concierge.data.storage.utils.executeForResult
import com.dormevan.concierge.data.storage.utils.executeForUnit
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Result

internal class DataStoreExternalIdStorage(
    private val dataStore: DataStore<ExternalIds>,
) : ExternalIdStorage {
    /**
     * The when is an expression over ExternalIdType without an else, so a new enum constant will
     * not compile until it gets a branch here and in clearId.
     */
    override suspend fun getId(idType: Id.Predefined.External.ExternalIdType): Result<ConciergeError, Id.Predefined.External?> =
        when (idType) {
            Id.Predefined.External.ExternalIdType.AAID -> getAAID()
            Id.Predefined.External.ExternalIdType.APP_SET_ID -> getAppSetId()
        }

    /**
     * The is-checks carry no else branch, so this compiles only while AAID and AppSetId are the
     * only subtypes of External; a new subtype needs a branch here.
     */
    override suspend fun setId(id: Id.Predefined.External): Result<ConciergeError, Unit> =
        when (id) {
            is Id.Predefined.External.AAID -> setAAID(id)
            is Id.Predefined.External.AppSetId -> setAppSetId(id)
        }

    override suspend fun clearId(idType: Id.Predefined.External.ExternalIdType): Result<ConciergeError, Unit> =
        when (idType) {
            Id.Predefined.External.ExternalIdType.AAID -> clearAAID()
            Id.Predefined.External.ExternalIdType.APP_SET_ID -> clearAppSetId()
        }

    suspend fun clearAAID(): Result<ConciergeError, Unit> = executeForUnit(
        severity = ConciergeError.ConciergeSeverity.CRITICAL,
        domain = ConciergeError.Domain.EXTERNAL_ID
    ) {
        // The lambda clears only the aaid field, so it does not touch the app set id stored in the
        // same message.
        dataStore.update { clearAaid() }
    }

    suspend fun clearAppSetId(): Result<ConciergeError, Unit> =
        executeForUnit(
            severity = ConciergeError.ConciergeSeverity.CRITICAL,
            domain = ConciergeError.Domain.EXTERNAL_ID
        ) {
            dataStore.update { clearAppsetid() }
        }

    suspend fun getAAID(): Result<ConciergeError, Id.Predefined.External.AAID?> =
        executeForResult(
            severity = ConciergeError.ConciergeSeverity.CRITICAL,
            domain = ConciergeError.Domain.EXTERNAL_ID
        ) {
            // The has-check tests whether the field is present, so an unset aaid gives null
            // instead of an AAID built from the message's default field values.
            dataStore.readValue(ExternalIds.getDefaultInstance()).let { ids ->
                if (ids.hasAaid()) {
                    Id.Predefined.External.AAID(
                        value = ids.aaid.value,
                        expirationTimestamp = ids.aaid.expirationTimestamp
                    )
                } else {
                    null
                }
            }
        }

    suspend fun getAppSetId(): Result<ConciergeError, Id.Predefined.External.AppSetId?> =
        executeForResult(
            severity = ConciergeError.ConciergeSeverity.CRITICAL,
            domain = ConciergeError.Domain.EXTERNAL_ID
        ) {
            dataStore.readValue(ExternalIds.getDefaultInstance()).let { ids ->
                if (ids.hasAppsetid()) {
                    // Unlike AAID, the app set id also carries a scope, which is read back here
                    // from the same message.
                    Id.Predefined.External.AppSetId(
                        value = ids.appsetid.value,
                        expirationTimestamp = ids.appsetid.expirationTimestamp,
                        scope = ids.appsetid.scope
                    )
                } else {
                    null
                }
            }
        }

    suspend fun setAAID(aaid: Id.Predefined.External.AAID): Result<ConciergeError, Unit> =
        executeForUnit(
            severity = ConciergeError.ConciergeSeverity.CRITICAL,
            domain = ConciergeError.Domain.EXTERNAL_ID
        ) {
            // Builds a new ExternalId holding only the value and expiration timestamp, so the
            // stored aaid is replaced whole rather than merged. No scope is set, matching getAAID,
            // which never reads one.
            dataStore.update {
                setAaid(
                    ExternalId.newBuilder()
                        .setValue(aaid.value)
                        .setExpirationTimestamp(aaid.expirationTimestamp)
                        .build()
                )
            }
        }

    suspend fun setAppSetId(appSetId: Id.Predefined.External.AppSetId): Result<ConciergeError, Unit> =
        executeForUnit(
            severity = ConciergeError.ConciergeSeverity.CRITICAL,
            domain = ConciergeError.Domain.EXTERNAL_ID
        ) {
            dataStore.update {
                // Writes value, expiration timestamp and scope, the same three fields that
                // getAppSetId reads back, so a set followed by a get returns an equal id.
                setAppsetid(
                    ExternalId.newBuilder()
                        .setValue(appSetId.value)
                        .setExpirationTimestamp(appSetId.expirationTimestamp)
                        .setScope(appSetId.scope)
                        .build()
                )
            }
        }
}
