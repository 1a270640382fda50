/*
 * Supplies the URL string that requests are sent to, on each suspending call.
 */
package com.dormevan.oracle

internal interface EndpointProvider {
    suspend fun get(): String
}
