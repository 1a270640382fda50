/*
 * Suspending callable contract that supplies the host app's AppInfo.
 */
package com.moloco.sdk.internal.services

internal interface AppInfoService {
    suspend operator fun invoke(): AppInfo
}
