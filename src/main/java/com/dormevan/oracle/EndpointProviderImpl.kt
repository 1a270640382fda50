package com.dormevan.oracle

import com.dormevan.oracle.OracleService.OracleConfig
import com.dormevan.secretmenu.backendoverride.BackendOverrideDatastore
import kotlinx.coroutines.flow.y

internal class EndpointProviderImpl(
    private val config: OracleConfig,
    private val backendOverrideDatastore: BackendOverrideDatastore
) : EndpointProvider {

    override suspend fun get(): String {
        // The override is consulted only when logging is enabled, and a null result falls back to
        // appVersion.
        return if (config.featureFlags.isLoggingEnabled) {
            backendOverrideDatastore.overrideUrlFlow().y() ?: config.appVersion
        } else {
            config.appVersion
        }
    }
}
