package com.dormevan.forceupdater

import android.content.Context
import android.content.Intent
import com.dormevan.android.core.utils.DeviceUtils
import com.dormevan.oracle.OracleResponseRepository
import com.dormevan.oracle.awaitNotNullCachedResponse

/**
 * Asks the user to update the app when the backend's settings want a newer build than this one:
 * below `min_required_build_number` the update is required (the dialog can't be dismissed), below
 * `min_suggested_build_number` it is suggested (the dialog can be dismissed).
 */
interface ForceUpdater {
    /**
     * Waits for the backend's settings, then shows the update dialog when this build is too old
     * for them.
     */
    suspend fun checkForUpdate()

    companion object {
        fun create(context: Context, oracleResponseRepository: OracleResponseRepository): ForceUpdater =
            ForceUpdaterImpl(context.applicationContext, oracleResponseRepository)
    }
}

/**
 * Compares the app's version code with the cached settings; the dialog is an activity of its own
 * ([ForceUpdateActivity]), started in the app's task, so it shows over whatever screen is open.
 */
internal class ForceUpdaterImpl(
    private val context: Context,
    private val oracleResponseRepository: OracleResponseRepository,
) : ForceUpdater {
    override suspend fun checkForUpdate() {
        val settings = oracleResponseRepository.awaitNotNullCachedResponse().settings
        val buildNumber = DeviceUtils.getVersionCode(context)
        val required = when {
            buildNumber < settings.minRequiredBuildNumber -> true
            buildNumber < settings.minSuggestedBuildNumber -> false
            else -> return
        }
        context.startActivity(
            Intent(context, ForceUpdateActivity::class.java)
                .putExtra(ForceUpdateActivity.EXTRA_REQUIRED, required)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
