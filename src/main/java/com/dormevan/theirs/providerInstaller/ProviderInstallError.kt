package com.dormevan.theirs.providerInstaller

/**
 * Why Play services' security provider could not be installed: Play services' [errorCode], and
 * whether the user can fix it ([isResolvable], see resolveProviderError).
 */
data class ProviderInstallError(val errorCode: Int, val isResolvable: Boolean)
