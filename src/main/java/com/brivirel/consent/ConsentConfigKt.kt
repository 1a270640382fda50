/*
 * DSL entry point that runs the block on a fresh builder and then builds.
 */
package com.brivirel.consent

fun consentConfig(block: ConsentConfigBuilder.() -> Unit): ConsentConfig {
    return ConsentConfigBuilder()
        .apply(block)
        .build()
}
