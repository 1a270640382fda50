package com.dormevan.spidersense.domain.network.entities

/**
 * Endpoints to be used by the Network Client to send DebugEvents.
 */
sealed class NetworkEndpoint {

    /**
     * The URL of the Network Endpoint.
     */
    abstract val baseUrl: String

    /**
     * Production environment.
     */
    object Production : NetworkEndpoint() {
        /**
         * The environments differ only by this URL; the sealed hierarchy limits callers to these
         * two.
         */
        override val baseUrl: String = "https://collector.example"
    }

    /**
     * Staging environment.
     */
    object Staging : NetworkEndpoint() {
        override val baseUrl: String = "https://collector-test.example"
    }
}
