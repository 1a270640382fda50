/*
 * Immutable value holding a version, an app id and a web content host string.
 */
package com.brivirel.android.config

data class HelpWebConfig(
    val version: String,
    val appId: String,
    val webContentHost: String
)
