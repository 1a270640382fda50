/*
 * A mutable builder whose build() throws IllegalArgumentException unless both appId and appUrl
 * were set, and then creates the ConsentConfig.
 */
package com.brivirel.consent

class ConsentConfigBuilder {

    var appId: String? = null
    var appUrl: String? = null

    fun build(): ConsentConfig {
        requireNotNull(appId) {
            "Consent appId must be not null"
        }
        requireNotNull(appUrl) {
            "Consent appUrl must be not null"
        }
        return ConsentConfig(appId!!, appUrl!!)
    }
}
