/*
 * Wraps installProvider so that a failed install is logged as a SpiderSense warning. The result
 * itself is returned unchanged.
 */
package com.dormevan.theirs.providerInstaller

import android.content.Context
import com.dormevan.core.functional.Result
import com.dormevan.core.serialization.ErrorInfo
import com.dormevan.secretmenu.SecretMenu
import com.dormevan.spidersense.SpiderSenseApi
import com.dormevan.spidersense.logger.DebugEvent

/**
 * Installs the security provider with [installProvider]; a failure is reported to SpiderSense.
 */
internal class SecurityProviderInstallerImpl(
    @Suppress("UNUSED_PARAMETER") context: Context,
    private val spiderSense: SpiderSenseApi,
    @Suppress("UNUSED_PARAMETER") secretMenu: SecretMenu?,
) : SecurityProviderInstaller {
    /**
     * The context given to install, not the constructor's, is passed to installProvider. A Success
     * passes through without any event.
     */
    override suspend fun install(context: Context): Result<ProviderInstallError, Unit> =
        installProvider(context).also { result ->
            if (result is Result.Failure) {
                // The category is fixed, and the info copies both fields of the error: a code of 2
                // that is resolvable logs error_code 2 and is_resolvable true.
                spiderSense.addLogger(
                    DebugEvent(
                        category = listOf("theirs", "securityProvider", "failed"),
                        severity = DebugEvent.Severity.WARNING,
                        info = ErrorInfo()
                            .putInt("error_code", result.error.errorCode)
                            .putBoolean("is_resolvable", result.error.isResolvable),
                    )
                )
            }
        }
}
