package com.dormevan.install

import com.dormevan.core.serialization.ErrorInfo

/**
 * What is known of the app's install: when it happened, from which store, the Play install
 * referrer when it could be read, and the user's id that backups restore.
 */
data class InstallEventData(
    val firstInstallTime: Long,
    val installerPackageName: String?,
    val referrer: InstallReferrerSource.Referrer?,
    val backupPersistentId: String?,
) {
    /** The install event's info; absent values are left out. */
    fun toEventInfo(): ErrorInfo = ErrorInfo().apply {
        putNumber("first_install_time", firstInstallTime)
        installerPackageName?.let { putString("installer_package", it) }
        backupPersistentId?.let { putString("backup_persistent_id", it) }
        referrer?.let {
            putString("install_referrer", it.referrer)
            putNumber("referrer_click_timestamp_seconds", it.clickTimestampSeconds)
            putNumber("install_begin_timestamp_seconds", it.installBeginTimestampSeconds)
        }
    }
}
