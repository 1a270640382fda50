/*
 * Adapts the Play Services provider-install listener to a coroutine: each callback resumes the
 * held continuation, with Unit on success or with the error code and its resolvability on failure.
 * A continuation can be resumed only once, so only one callback may fire per instance.
 */
package com.dormevan.theirs.providerInstaller

import android.content.Intent
import com.dormevan.core.functional.Result
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

internal class InstallCallback(
    private val continuation: Continuation<Result<ProviderInstallError, Unit>>
) :
    ProviderInstaller.ProviderInstallListener {
    override fun onProviderInstalled() {
        continuation.resume(Result.Success(Unit))
    }

    override fun onProviderInstallFailed(errorCode: Int, intent: Intent?) {
        val api = GoogleApiAvailability.getInstance()
        // Records whether Play Services judges the error fixable by the user, for example through
        // its error dialog.
        val isResolvable = api.isUserResolvableError(errorCode)
        continuation.resume(
            Result.Failure(
                ProviderInstallError(
                    errorCode,
                    isResolvable
                )
            )
        )
    }
}
