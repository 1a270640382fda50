package com.dormevan.theirs.providerInstaller

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import com.dormevan.core.functional.Result
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.security.ProviderInstaller
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Install Google Play Services Security Provider asynchronously. If the installation succeeds, [Result.Success] will be
 * returned. If the installation fails, [Result.Failure] will be returned and the user can try to
 * resolve the error using [resolveProviderError].
 *
 * @param context The context used to install the provider.
 * @return [Result.Success] if the installation succeeds. [Result.Failure] with the error details if it fails.
 */
suspend fun installProvider(context: Context): Result<ProviderInstallError, Unit> {
    return installProviderSuspend(context)
}

/**
 * Try to resolve problems with Google Play Services. For example, if the user has an outdated
 * version of Google Play Services, it will ask them to update it.
 *
 * @param activity The Activity context from which to launch dialogs if applicable.
 * @param errorCode The error code obtained from [installProvider] in ProviderInstallError.
 *
 * @return [InstallResolution.RETRY] if the user should retry the installation - this does not guarantee that
 * the installation will be successful, [InstallResolution.USER_CANCELLED] if the user cancels the
 * resolution process.
 */
suspend fun resolveProviderError(
    activity: ComponentActivity,
    errorCode: Int,
): InstallResolution {
    return showErrorDialogSuspend(activity, errorCode)
}

/**
 * installIfNeededAsync must be called on the main thread, so the call always switches to
 * Dispatchers.Main whatever the caller's dispatcher.
 */
suspend fun installProviderSuspend(
    context: Context
): Result<ProviderInstallError, Unit> = withContext(Dispatchers.Main) {
    // Suspends until InstallCallback resumes it; cancelling the caller does not interrupt this
    // wait.
    return@withContext suspendCoroutine { continuation ->
        ProviderInstaller.installIfNeededAsync(context, InstallCallback(continuation))
    }
}

suspend fun showErrorDialogSuspend(
    activity: ComponentActivity,
    errorCode: Int,
): InstallResolution {
    // Each outcome resumes the continuation: a result from the resolution activity gives RETRY,
    // and dismissing the dialog gives USER_CANCELLED.
    return suspendCoroutine { continuation ->
        lateinit var activityResultLauncher: ActivityResultLauncher<IntentSenderRequest>
        activityResultLauncher = activity.activityResultRegistry.register(
            "SecurityProviderInstaller_updateActivity",
            ActivityResultContracts.StartIntentSenderForResult()
        ) {
            // The result code is not inspected, so a cancelled activity also counts; RETRY only
            // means installProvider should be tried again.
            activityResultLauncher.unregister()
            continuation.resume(InstallResolution.RETRY)
        }
        // The trailing lambda is the dialog's cancel listener.
        GoogleApiAvailability.getInstance().showErrorDialogFragment(
            activity,
            errorCode,
            activityResultLauncher,
        ) {
            activityResultLauncher.unregister()
            continuation.resume(InstallResolution.USER_CANCELLED)
        }
    }
}
