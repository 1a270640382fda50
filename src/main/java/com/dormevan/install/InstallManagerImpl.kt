/*
 * Gathers the install data under a mutex and reports it once per installation. The check of the
 * stored flag, the gathering and the flag write run as one locked step. Exceptions, including the
 * already-reported check, come back as a failure result.
 */
package com.dormevan.install

import android.content.Context
import android.os.Build
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.Result
import com.dormevan.core.functional.getOrNull
import com.dormevan.core.functional.runSuspendCatching
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Keeps in its preferences whether the install was reported; the flag is written only after the
 * data was gathered, so a failed attempt is tried again.
 */
internal class InstallManagerImpl(
    private val config: InstallManager.Config,
    private val context: Context,
    private val concierge: Concierge,
    private val referrerSource: InstallReferrerSource,
) : InstallManager {
    private val preferences = context.getSharedPreferences("install_manager", Context.MODE_PRIVATE)
    private val lock = Mutex()

    /**
     * The lock keeps two concurrent callers from both passing the check before the flag is
     * written.
     */
    override suspend fun install(): Result<Throwable, InstallEventData> = lock.withLock {
        runSuspendCatching {
            check(!preferences.getBoolean(KEY_REPORTED, false)) { "The install was already reported" }
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Only an explicit false skips the referrer read, which may wait up to the source's
            // timeout.
            val data = InstallEventData(
                firstInstallTime = packageInfo.firstInstallTime,
                installerPackageName = installerPackageName(),
                referrer = if (config.isInstallReferrerEnabled() != false) referrerSource.read() else null,
                backupPersistentId = concierge
                    .getInternalId(Id.Predefined.Internal.InternalIdType.BACKUP_PERSISTENT_ID).getOrNull()?.value,
            )
            // apply writes in the background, but the in-memory preferences change at once, so the
            // next call under the lock already fails the check.
            preferences.edit().putBoolean(KEY_REPORTED, true).apply()
            data
        }
    }

    /**
     * From Android R the installer comes from getInstallSourceInfo; older versions use the
     * deprecated call that the annotation silences.
     */
    @Suppress("DEPRECATION")
    private fun installerPackageName(): String? =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            context.packageManager.getInstallSourceInfo(context.packageName).installingPackageName
        } else {
            context.packageManager.getInstallerPackageName(context.packageName)
        }

    private companion object {
        const val KEY_REPORTED = "install_reported"
    }
}
