package com.dormevan.theirs.providerInstaller

import android.content.Context
import com.dormevan.core.functional.Result

/**
 * Keeps the device's security provider (TLS and the like) up to date through Play services.
 */
interface SecurityProviderInstaller {
    suspend fun install(context: Context): Result<ProviderInstallError, Unit>
}
