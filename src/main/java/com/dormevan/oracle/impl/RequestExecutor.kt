package com.dormevan.oracle.impl

import android.content.Context
import com.dormevan.android.core.utils.DeviceUtils
import com.dormevan.concierge.Concierge
import com.dormevan.concierge.domain.entities.Id
import com.dormevan.core.functional.getOrNull
import com.dormevan.install.InstallManager
import com.dormevan.oracle.OracleService
import okhttp3.Request

/**
 * Makes each request to the backend say who asks: the app, its version and build, the backend
 * environment, the user (by the backup persistent id, which a restored backup keeps), the app's
 * settings version, and whether the app runs in the background.
 */
internal fun interface RequestExecutor {
    /** [request] with the headers that tell the backend who asks. */
    suspend fun prepare(request: Request, settingsVersion: Int?): Request
}

/**
 * The [RequestExecutor] of this app. [installManager] is not asked here: the app's install is
 * reported once, by Pico.
 */
internal fun createRequestExecutor(
    context: Context,
    config: OracleService.OracleConfig,
    concierge: Concierge,
    @Suppress("UNUSED_PARAMETER") installManager: InstallManager,
    oracleClient: OracleClient,
    checkTasks: RecentTasksChecker,
): RequestExecutor = RequestExecutor { request, settingsVersion ->
    val userId = concierge.getInternalId(Id.Predefined.Internal.InternalIdType.BACKUP_PERSISTENT_ID).getOrNull()
    request.newBuilder().apply {
        header("X-App-Id", DeviceUtils.getPackageName(context))
        header("X-App-Version", config.appVersion)
        header("X-Build-Number", DeviceUtils.getVersionCode(oracleClient.context).toString())
        header("X-Environment", config.environment.name.lowercase())
        header("X-Sandbox", config.isSandbox.toString())
        header("X-Background", checkTasks.hasNoBaseActivityTasks().toString())
        userId?.let { header("X-User-Id", it.value) }
        settingsVersion?.let { header("X-Settings-Version", it.toString()) }
        config.featureFlags.extraHeaders.forEach { (name, value) -> header(name, value) }
    }.build()
}
