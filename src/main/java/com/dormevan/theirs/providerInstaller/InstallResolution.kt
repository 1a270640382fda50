/*
 * Tells whether the user dismissed the resolution dialog or installation may be retried.
 */
package com.dormevan.theirs.providerInstaller

enum class InstallResolution {
    USER_CANCELLED,
    RETRY
}
