package com.dormevan.oracle

import com.dormevan.oracle.OracleService.OracleConfig
import com.dormevan.secretmenu.backendoverride.BackendOverrideDatastore
import kotlinx.coroutines.flow.first

internal class EndpointProviderImpl(
    private val config: OracleConfig,
    private val backendOverrideDatastore: BackendOverrideDatastore
) : EndpointProvider {

    override suspend fun get(): String {
        // The override datastore is consulted only when logging is enabled; without an override
        // there, the configured override URL is used, else the base URL.
        val configured = config.overrideUrl ?: config.baseUrl
        return if (config.featureFlags.isLoggingEnabled) {
            backendOverrideDatastore.overrideUrlFlow().first() ?: configured
        } else {
            configured
        }
    }
}
