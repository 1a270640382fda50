package com.dormevan.concierge.domain.repository

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.core.DataStoreFactory
import androidx.datastore.dataStoreFile
import com.dormevan.concierge.InternalBackupPersistentIds
import com.dormevan.concierge.InternalNonBackupPersistentIds
import com.dormevan.concierge.data.storage.internal.internalIds.migration.ConciergeMigrations
import com.dormevan.concierge.data.storage.internal.internalIds.serializers.BackupPersistentIdsSerializer
import com.dormevan.concierge.data.storage.internal.internalIds.serializers.NonBackupPersistentIdsSerializer
import com.dormevan.concierge.data.storage.utils.executeForResult
import com.dormevan.concierge.data.storage.utils.executeForUnit
import com.dormevan.concierge.domain.entities.ConciergeError
import com.dormevan.concierge.domain.entities.Id.Predefined.Internal.InternalIdType
import com.dormevan.core.functional.Result
import java.io.File
import kotlinx.coroutines.flow.first

/**
 * Keeps the persisted internal ids: the backup one in the app's files (restored by backups, with
 * the legacy preference imported), the non-backup one in the no-backup files (with the legacy file
 * imported).
 */
internal class InternalIdRepository(
    private val backupIds: DataStore<InternalBackupPersistentIds>,
    private val nonBackupIds: DataStore<InternalNonBackupPersistentIds>,
) {
    /** The stored id of [type], or null when none is stored; ANDROID_ID is never stored. */
    suspend fun getId(type: InternalIdType): Result<ConciergeError, String?> = execute {
        when (type) {
            InternalIdType.BACKUP_PERSISTENT_ID ->
                backupIds.data.first().takeIf { it.hasBackupPersistentId() }?.backupPersistentId
            InternalIdType.NON_BACKUP_PERSISTENT_ID ->
                nonBackupIds.data.first().takeIf { it.hasNonBackupPersistentId() }?.nonBackupPersistentId
            InternalIdType.ANDROID_ID -> null
        }
    }

    suspend fun setId(type: InternalIdType, value: String): Result<ConciergeError, Unit> = executeForUnit(
        ConciergeError.ConciergeSeverity.CRITICAL,
        ConciergeError.Domain.INTERNAL_ID,
    ) {
        when (type) {
            InternalIdType.BACKUP_PERSISTENT_ID ->
                backupIds.updateData { it.toBuilder().setBackupPersistentId(value).build() }
            InternalIdType.NON_BACKUP_PERSISTENT_ID ->
                nonBackupIds.updateData { it.toBuilder().setNonBackupPersistentId(value).build() }
            InternalIdType.ANDROID_ID -> Unit
        }
    }

    /** Forgets the stored ids; the migration versions stay, so legacy ids are not imported again. */
    suspend fun clear(): Result<ConciergeError, Unit> = executeForUnit(
        ConciergeError.ConciergeSeverity.CRITICAL,
        ConciergeError.Domain.INTERNAL_ID,
    ) {
        backupIds.updateData { it.toBuilder().clearBackupPersistentId().build() }
        nonBackupIds.updateData { it.toBuilder().clearNonBackupPersistentId().build() }
    }

    private inline fun <T> execute(block: () -> T) =
        executeForResult(ConciergeError.ConciergeSeverity.CRITICAL, ConciergeError.Domain.INTERNAL_ID, block)

    companion object {
        /** DataStore allows one instance per file: call this once per process. */
        fun createRepository(context: Context) = InternalIdRepository(
            backupIds = DataStoreFactory.create(
                serializer = BackupPersistentIdsSerializer,
                migrations = ConciergeMigrations.getBackupMigrations(context),
                produceFile = { context.dataStoreFile("concierge_backup_persistent_ids.pb") },
            ),
            nonBackupIds = DataStoreFactory.create(
                serializer = NonBackupPersistentIdsSerializer,
                migrations = ConciergeMigrations.getNonBackupMigrations(context),
                produceFile = { File(context.noBackupFilesDir, "concierge_non_backup_persistent_ids.pb") },
            ),
        )
    }
}
