/*
 * Data class pairing an app id with a URL; two instances are equal when both match.
 */
package com.brivirel.consent

data class ConsentConfig(val appId: String, val url: String)
