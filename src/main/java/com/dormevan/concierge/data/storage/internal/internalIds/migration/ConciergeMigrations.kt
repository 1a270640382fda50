/*
 * Builds the migrations that copy legacy persistent IDs into the proto-backed stores. The backup
 * ID comes from an unencrypted SharedPreferences file, and the non-backup ID comes from a text
 * file in the no-backup files directory. Each migration is gated by a check on the store's
 * migrationVersion. Each one also writes that version when it runs, so the next check against the
 * same store returns false.
 */
package com.dormevan.concierge.data.storage.internal.internalIds.migration

import android.content.Context
import androidx.annotation.VisibleForTesting
import com.dormevan.android.core.extensions.modify
import com.dormevan.concierge.InternalBackupPersistentIds
import com.dormevan.concierge.InternalNonBackupPersistentIds
import com.dormevan.storage.migration.FileDataMigration
import com.dormevan.storage.migration.PreferenceMigrations
import com.dormevan.storage.migration.sharedPreferences.SharedPreferencesMigration
import com.dormevan.storage.migration.sharedPreferences.SharedPreferencesView
import java.io.File

internal object ConciergeMigrations {

    private const val PREFS_NAME = "ConciergeStorageImpl"

    /**
     * Default migration responsible for importing IDs from the legacy [SharedPreferences] store.
     */
    fun getBackupMigrations(context: Context): List<SharedPreferencesMigration<InternalBackupPersistentIds>> {
        return listOf(
            PreferenceMigrations.createMigration(
                context = context,
                sharedPrefsName = PREFS_NAME,
                encrypted = false,
                shouldRunMigration = { shouldRunBackupPersistentIdMigration(it) },
                migration = { prefs, data -> migrateBackupPersistentId(prefs, data) }
            )
        )
    }

    /**
     * Default migration responsible for importing IDs from the legacy [File] store.
     */
    fun getNonBackupMigrations(context: Context): List<FileDataMigration<InternalNonBackupPersistentIds>> {
        // The first argument to shouldMigrate (the file) is ignored, so the decision rests only on
        // the stored version. The legacy file is left in place because shouldDeleteFile is false.
        return listOf(
            FileDataMigration(
                getFile = { File(context.noBackupFilesDir, "non_backup_persistent_id.txt") },
                shouldMigrate = { _, data -> shouldRunNonBackupPersistentIdMigration(data) },
                migrate = { file, data -> migrateNonBackupPersistentId(file, data) },
                shouldDeleteFile = false
            )
        )
    }

    // region inner migration implementations

    // region backup persistent id migration
    private const val MIGRATED_IDS_VERSION = 1

    // expose these migration implementations as `internal` for testing purposes

    @VisibleForTesting
    internal fun migrateBackupPersistentId(
        prefs: SharedPreferencesView,
        datastore: InternalBackupPersistentIds
    ): InternalBackupPersistentIds {
        return datastore.modify {
            // A missing key leaves the current backupPersistentId unchanged. The version is still
            // stamped, so an absent legacy value is not looked up again.
            prefs.getString("backup_persistent_id", null)?.let { backupPersistentId = it }
            migrationVersion = MIGRATED_IDS_VERSION
        }
    }

    /**
     * Returns true when no version was ever written or it is below 1. For example, a default
     * instance has no version, so the migration runs. Once migrateBackupPersistentId sets 1, the
     * check returns false.
     */
    @VisibleForTesting
    internal fun shouldRunBackupPersistentIdMigration(datastore: InternalBackupPersistentIds): Boolean {
        return !datastore.hasMigrationVersion() || datastore.migrationVersion < MIGRATED_IDS_VERSION
    }
    // endregion

    // region non backup persistent id migration
    @VisibleForTesting
    internal fun migrateNonBackupPersistentId(
        fileToBeMigrated: File,
        datastore: InternalNonBackupPersistentIds
    ): InternalNonBackupPersistentIds {
        return datastore.modify {
            // A missing file, or contents that are blank such as whitespace only, keep the current
            // nonBackupPersistentId. Non-blank text is stored exactly as read, without trimming.
            if (fileToBeMigrated.exists()) {
                fileToBeMigrated.readText().takeIf { it.isNotBlank() }?.let {
                    nonBackupPersistentId = it
                }
            }

            // Stamped even when nothing was copied, so an absent or blank file is not checked
            // again.
            migrationVersion = MIGRATED_IDS_VERSION
        }
    }

    /**
     * Same version rule as the backup check, applied to the non-backup store.
     */
    @VisibleForTesting
    internal fun shouldRunNonBackupPersistentIdMigration(datastore: InternalNonBackupPersistentIds): Boolean {
        return !datastore.hasMigrationVersion() || datastore.migrationVersion < MIGRATED_IDS_VERSION
    }
    // endregion

    // endregion
}
